/*
 * Maps one region row of city.db. parent_id links each row to the region above it, so the pickers
 * can be filled level by level, and toString exposes only the name.
 */
package com.pelnono.ytb.bean;

/**
 * A row of table ecs_region in city.db. region_type 1 province, 2 city, 3 area.
 */
public class RegionBean {
    /**
     * region_id is the value that AddressBean keeps in province, city and area.
     */
    private int region_id;
    /**
     * parent_id holds the region_id of the enclosing region, so a city row's parent_id is its
     * province's region_id.
     */
    private int parent_id;
    private String region_name;
    private int region_type;
    private int agency_id;

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public int getRegion_type() {
        return region_type;
    }

    public void setRegion_type(int region_type) {
        this.region_type = region_type;
    }

    public int getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(int agency_id) {
        this.agency_id = agency_id;
    }

    // The region pickers show each item's toString.
    @Override
    public String toString() {
        // Only the name is returned, so two regions with the same name look identical in a list.
        return region_name;
    }
}
