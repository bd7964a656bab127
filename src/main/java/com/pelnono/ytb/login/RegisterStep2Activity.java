/*
 * Second registration step: fills the User received from step one with name, nickname, ID number,
 * sex, province, city and area, then passes it to RegsiterStep3Activity. Regions come from the
 * ecs_region table of city.db under CityManager.DB_PATH. Each picker opens the database, loads one
 * level into its own list, closes it and shows an OptionsPickerView over that list. The levels are
 * chained through parent_id, so selectCity needs a chosen province and selectArea a chosen city,
 * and each falls back to the level above otherwise. The chosen RegionBeans stay in fields and are
 * copied into the User only on submit.
 */
package com.pelnono.ytb.login;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.RegionBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.db.CityManager;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;

import java.util.ArrayList;

/**
 * 注册第二步
 */
public class RegisterStep2Activity extends BaseLoginActivity implements View.OnClickListener{
    private EditText nickNameEidt,idCardEdit,nameEdit;
    private TextView sexText;
    private TextView provinceText,cityText,areaText;
    /**
     * Copy of the step-one bean read from the "bean" extra; it carries the phone and is passed on
     * under the same extra.
     */
    private User user;
    /**
     * Current picks: null until chosen, and cleared by the pickers when a level above changes.
     */
    private RegionBean  city,province,area;
    /**
     * Backing lists of the three pickers, refilled on each open; each picker's listener indexes
     * into its list with the selected position.
     */
    private ArrayList<RegionBean> provinces = new ArrayList<>();
    private ArrayList<RegionBean> cities = new ArrayList<>();
    private ArrayList<RegionBean> areas = new ArrayList<>();
    /**
     * Index chosen in the sex dialog; it starts at 0, which also decides the preselected item the
     * first time the dialog opens.
     */
    private int  sex;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step2);
        initView();
    }

    /**
     * The bean is read first, because every later write to user relies on step one having supplied
     * it under "bean".
     */
    private void initView(){
        user = (User) getIntent().getSerializableExtra("bean");
        ((TextView)findViewById(R.id.header_title)).setText("注册");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.submit_text).setOnClickListener(this);
        nickNameEidt = (EditText) findViewById(R.id.nickNameEidt);
        idCardEdit = (EditText) findViewById(R.id.idCardEdit);
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        findViewById(R.id.sexLay).setOnClickListener(this);
        provinceText = (TextView) findViewById(R.id.provinceText);
        provinceText.setOnClickListener(this);
        cityText  = (TextView) findViewById(R.id.cityText);
        sexText = (TextView)findViewById(R.id.sexText);
        cityText.setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.areaText);
        areaText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit_text:
                // The intent is built before validation but started only after every check passes.
                Intent it = new Intent(this,RegsiterStep3Activity.class);
                // The name is written to user before it is checked, and the check reads it back
                // from user.
                user.setName(nameEdit.getText().toString());
                if(TextUtils.isEmpty(user.getName())){
                    GToast.showS("姓名不能为空~");
                    break;
                }

                // The nickname is checked on the field text and stored only after it passes.
                if(TextUtils.isEmpty(nickNameEidt.getText().toString())){
                    GToast.showS("昵称不能为空~");
                    break;
                }
                user.setNickname(nickNameEidt.getText().toString());
                // The ID number is stored without any check and may be empty.
                user.setCertNo(idCardEdit.getText().toString());
                user.setSex(sex);
                // Region fields are copied only for the levels that have been picked; an unpicked
                // level leaves whatever user already holds, and that is what the checks below
                // test.
                if(province != null){
                    user.setProvince(province.getRegion_name());
                    user.setProvinceCode(province.getRegion_id());
                }
                if(city != null){
                    user.setCity(city.getRegion_name());
                    user.setCityCode(city.getRegion_id());
                }
                if(area != null){
                    user.setArea(area.getRegion_name());
                    user.setAreaCode(area.getRegion_id());
                }
                // These checks read user, not the pick fields. Example: a submit with province and
                // city picked but no area copies both and stops at the area check; if the province
                // is then changed, its listener also clears user's city and area, so the next
                // submit stops at the city check instead of passing with the old city.
                if(TextUtils.isEmpty(user.getProvince())){
                    GToast.showS("请设置省份~");
                    break;
                }
                if(TextUtils.isEmpty(user.getCity())){
                    GToast.showS("请设置城市~");
                    break;
                }
                if(TextUtils.isEmpty(user.getArea())){
                    GToast.showS("请设置地区~");
                    break;
                }

                it.putExtra("bean",user);
                startActivity(it);
                break;
            case R.id.provinceText:
                selectProvince();
                break;
            case R.id.cityText:
                selectCity();
                break;
            case R.id.areaText:
                selectArea();
                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.sexLay:
                String[] arr = new String[]{"男","女"};
                // The dialog opens with the current sex preselected, and the chosen list index is
                // stored in sex as it is.
                new MaterialDialog.Builder(this).title("性别").items(arr).itemsCallbackSingleChoice(sex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        sex = which;
                        // The label shows 男 only when the index equals Constant.SEX_MAN; any other
                        // index shows 女.
                        if(sex == Constant.SEX_MAN){
                            sexText.setText("男");
                        }else{
                            sexText.setText("女");
                        }
                        // Returning true lets the dialog accept the chosen item.
                        return true;
                    }
                }).positiveText("选择").show();
                break;
        }
    }
    private void selectProvince(){
        // The database is opened on each call and closed again before the picker shows.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(CityManager.DB_PATH+"/city.db",null);
        String selection = "region_type = ? ";
        // region_type 1 selects the province level; selectCity and selectArea use 2 and 3 together
        // with a parent_id filter.
        String[] selectionArgs = new String[]{"1"};
        Cursor c = database.query("ecs_region",null,selection,selectionArgs,null,null,null);
        if(c != null && c.getCount() > 0){
            provinces.clear();
            // Column indexes are looked up once, then each row becomes a RegionBean appended in
            // cursor order.
            int region_id_index = c.getColumnIndex("region_id");
            int parent_id_index = c.getColumnIndex("parent_id");
            int region_name_index = c.getColumnIndex("region_name");
            int region_type_index = c.getColumnIndex("region_type");
            int agency_id_index = c.getColumnIndex("agency_id");
            while (c.moveToNext()){
                RegionBean bean = new RegionBean();
                bean.setAgency_id(c.getInt(agency_id_index));
                bean.setParent_id(c.getInt(parent_id_index));
                bean.setRegion_id(c.getInt(region_id_index));
                bean.setRegion_name(c.getString(region_name_index));
                bean.setRegion_type(c.getInt(region_type_index));
                provinces.add(bean);
                GLog.e("provinces",c.getString(region_name_index) +" : "+c.getInt(region_type_index));
            }
        }
        // After this the picker and its listener work only on the copied list.
        c.close();
        database.close();
        OptionsPickerView pvOptions = new OptionsPickerView(this);
        pvOptions.setPicker(provinces);
        pvOptions.setTitle("选择省份");
        // The wheel starts at index 1, the second entry.
        pvOptions.setSelectOptions(1);
        pvOptions.setCyclic(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Another province drops the city and area picked under the old one.
                if (province != null && province.getRegion_id() != provinces.get(options1).getRegion_id()) {
                    city = null;
                    area = null;
                    user.setCity(null);
                    user.setArea(null);
                    cityText.setText("");
                    areaText.setText("");
                }
                // Picking the same province again keeps the city and area; only a different
                // region_id resets them, and a first pick, with province still null, has nothing
                // to reset.
                province = provinces.get(options1);
                provinceText.setText(province.getRegion_name());
            }
        });
        pvOptions.show();
        // The keyboard is hidden through nameEdit's window token; all edit fields sit in this one
        // window, so the keyboard goes whichever field has focus.
        InputMethodManager imm=(InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(),0); //强制隐藏键盘
    }
    private void selectCity(){
        // With no province yet, the tap opens the province picker instead, and the city list
        // appears only when the city field is tapped again after a pick.
        if(province == null){
            selectProvince();
        }else {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(CityManager.DB_PATH + "/city.db", null);
            String selection = "region_type = ? and parent_id = ? ";
            // parent_id must equal the chosen province's region_id; e.g. region_id 5 gives the
            // arguments "2" and "5".
            String[] selectionArgs = new String[]{"2",province.getRegion_id()+""};
            Cursor c = database.query("ecs_region", null, selection, selectionArgs, null, null, null);
            if (c != null && c.getCount() > 0) {
                cities.clear();
                int region_id_index = c.getColumnIndex("region_id");
                int parent_id_index = c.getColumnIndex("parent_id");
                int region_name_index = c.getColumnIndex("region_name");
                int region_type_index = c.getColumnIndex("region_type");
                int agency_id_index = c.getColumnIndex("agency_id");
                while (c.moveToNext()) {
                    RegionBean bean = new RegionBean();
                    bean.setAgency_id(c.getInt(agency_id_index));
                    bean.setParent_id(c.getInt(parent_id_index));
                    bean.setRegion_id(c.getInt(region_id_index));
                    bean.setRegion_name(c.getString(region_name_index));
                    bean.setRegion_type(c.getInt(region_type_index));
                    cities.add(bean);
                    GLog.e("provinces", c.getString(region_name_index) + " : " + c.getInt(region_type_index));
                }
            }
            c.close();
            database.close();
            OptionsPickerView pvOptions = new OptionsPickerView(this);
            pvOptions.setPicker(cities);
            pvOptions.setTitle("选择城市");
            pvOptions.setCyclic(false);
            pvOptions.setSelectOptions(1);
            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // Another city drops the area picked under the old one.
                    if (city != null && city.getRegion_id() != cities.get(options1).getRegion_id()) {
                        area = null;
                        user.setArea(null);
                        areaText.setText("");
                    }
                    // Only the area is reset here; the province is left as it was.
                    city = cities.get(options1);
                    cityText.setText(city.getRegion_name());
                }
            });
            pvOptions.show();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0); //强制隐藏键盘
        }
    }
    private void selectArea(){
        // With no city yet, the tap falls through to selectCity, which in turn falls through to
        // selectProvince if no province is set either.
        if(city == null){
            selectCity();
        }else {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(CityManager.DB_PATH + "/city.db", null);
            String selection = "region_type = ? and parent_id = ? ";
            // Areas are the region_type 3 rows whose parent_id is the chosen city's region_id.
            String[] selectionArgs = new String[]{"3",city.getRegion_id()+""};
            Cursor c = database.query("ecs_region", null, selection, selectionArgs, null, null, null);
            if (c != null && c.getCount() > 0) {
                areas.clear();
                int region_id_index = c.getColumnIndex("region_id");
                int parent_id_index = c.getColumnIndex("parent_id");
                int region_name_index = c.getColumnIndex("region_name");
                int region_type_index = c.getColumnIndex("region_type");
                int agency_id_index = c.getColumnIndex("agency_id");
                while (c.moveToNext()) {
                    RegionBean bean = new RegionBean();
                    bean.setAgency_id(c.getInt(agency_id_index));
                    bean.setParent_id(c.getInt(parent_id_index));
                    bean.setRegion_id(c.getInt(region_id_index));
                    bean.setRegion_name(c.getString(region_name_index));
                    bean.setRegion_type(c.getInt(region_type_index));
                    areas.add(bean);
                    GLog.e("provinces", c.getString(region_name_index) + " : " + c.getInt(region_type_index));
                }
            }
            c.close();
            database.close();
            OptionsPickerView pvOptions = new OptionsPickerView(this);
            pvOptions.setPicker(areas);
            pvOptions.setTitle("选择地区");
            pvOptions.setCyclic(false);
            pvOptions.setSelectOptions(1);
            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // The lowest level has nothing below it to reset, so the pick is just stored
                    // and shown.
                    area = areas.get(options1);
                    areaText.setText(area.getRegion_name());
                }
            });
            pvOptions.show();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0); //强制隐藏键盘
        }
    }
}
