/*
 * Loads all rows of the region table into RegionBean objects through RegionContentProvider's
 * content URI. Reading goes through the content resolver rather than opening the database file
 * directly.
 */
package com.pelnono.ytb.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelnono.ytb.bean.RegionBean;
import com.pelnono.ytb.utils.GLog;

import java.util.ArrayList;

public class CityDb {
    /**
     * Built from the provider's authority and table name, so it is the one URI the provider's
     * matcher accepts.
     */
    public static final String URI_REGION = "content://"
            + RegionContentProvider.AUTHORITY + "/"
            + RegionContentProvider.TABLE_ECS_REGION;

    /**
     * Every row of the region table is appended to regionList. The return value is the list's total
     * size, which counts items that were there before. A null or empty cursor leaves the list
     * unchanged.
     */
    public static int queryRegions(Context context, ArrayList<RegionBean> regionList) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(URI_REGION);
        // try-with-resources closes the cursor on every path, including the early return and any
        // exception.
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            if (c == null || c.getCount() <= 0) {
                return regionList.size();
            }
            // Column indexes are looked up once before the loop rather than on each row.
            final int region_id_index = c.getColumnIndex("region_id");
            final int parent_id_index = c.getColumnIndex("parent_id");
            final int region_name_index = c.getColumnIndex("region_name");
            final int region_type_index = c.getColumnIndex("region_type");
            final int agency_id_index = c.getColumnIndex("agency_id");

            while (c.moveToNext()) {
                RegionBean bean = new RegionBean();
                bean.setAgency_id(c.getInt(agency_id_index));
                bean.setParent_id(c.getInt(parent_id_index));
                bean.setRegion_id(c.getInt(region_id_index));
                bean.setRegion_name(c.getString(region_name_index));
                // Each region name is written to the log as it is read.
                GLog.e("CityDb",c.getString(region_name_index));
                bean.setRegion_type(c.getInt(region_type_index));
                regionList.add(bean);
            }
            return regionList.size();
        }
    }
}
