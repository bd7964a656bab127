/*
 * Shows a form for adding a new delivery address, or for editing one passed in the intent, and
 * sends it to the server. initView fills the form and picks the mode: a null "bean" extra means
 * add, anything else means edit. Province, city and area are chosen in that order from a local
 * SQLite region table through three pickers. Each picker is filtered by the id of the level above,
 * and picking a different parent clears the levels below it. save checks every field and then
 * calls the add or update endpoint. On success it posts an UpdateAddressEvent and closes; a server
 * code 207 hands off to Util.reLogin.
 */
package com.pelnono.ytb.mine;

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
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.AddressBean;
import com.pelnono.ytb.bean.RegionBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.db.CityManager;
import com.pelnono.ytb.event.UpdateAddressEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Address being edited, or null when adding. It is also the baseline that isChanged compares
     * the form against.
     */
    private AddressBean bean;
    private MaterialDialog loadingDialog;
    private EditText nameEdit,phoneEdit,addressEdit;
    private TextView provinceText,cityText,areaText;
    /**
     * Current picks. In edit mode only their region ids are filled from bean, so the names on
     * screen come from bean's text fields and not from these objects. save reads only the ids.
     */
    private RegionBean province,city,area;

    /**
     * Rows from the last province query, in cursor order. The picker listener reads the selected
     * index back out of this same list.
     */
    private ArrayList<RegionBean> provinces = new ArrayList<RegionBean>();

    /**
     * Rows from the last city query, under whichever province was current when the city picker
     * opened.
     */
    private ArrayList<RegionBean> cities = new ArrayList<RegionBean>();

    /**
     * Rows from the last area query, under whichever city was current when the area picker opened.
     */
    private ArrayList<RegionBean> areas = new ArrayList<RegionBean>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        initView();
    }

    private void initView(){
        // A missing extra leaves bean null, which switches both the header and save into add mode.
        bean = (AddressBean) getIntent().getSerializableExtra("bean");
        // Built once here and reused as the indeterminate spinner by both network calls in save.
        loadingDialog = new MaterialDialog.Builder(this).progress(true,0).progressIndeterminateStyle(false)
                .content("加载中...").build();
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        addressEdit = (EditText) findViewById(R.id.addressEdit);
        // Empty region objects mean nothing is picked yet, until a picker or bean supplies an id.
        province = new RegionBean();
        city = new RegionBean();
        area = new RegionBean();
        provinceText = (TextView) findViewById(R.id.provinceText);
        provinceText.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.cityText);
        cityText.setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.areaText);
        areaText.setOnClickListener(this);
        if(bean == null){
            ((TextView) findViewById(R.id.header_title)).setText("添加收货地址");
        }else{
            ((TextView) findViewById(R.id.header_title)).setText("编辑收货地址");
            nameEdit.setText(bean.getReceiver());
            phoneEdit.setText(bean.getPhone());
            addressEdit.setText(bean.getDetailaddress());
            provinceText.setText(bean.getProvince_name());
            cityText.setText(bean.getCity_name());
            areaText.setText(bean.getArea_name());
            // Only the ids are copied. That is enough for save and isChanged, and it lets the city
            // and area pickers query the children of the stored province and city without the
            // province picker being opened first.
            province.setRegion_id(bean.getProvince());
            city.setRegion_id(bean.getCity());
            area.setRegion_id(bean.getArea());
        }

        findViewById(R.id.header_back).setOnClickListener(this);
        TextView save = (TextView) findViewById(R.id.header_right);
        save.setVisibility(View.VISIBLE);
        save.setText("保存");
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
            case R.id.header_right:
                save();
                break;
        }
    }

    /**
     * Returns true when any of the three region ids, or the phone, receiver or detail text,
     * differs from bean. It needs a non-null bean, so it is called only on the edit path. Example:
     * changing just the phone makes the phone test false, so the whole conjunction is false and
     * the negated result is true.
     */
    private boolean isChanged(){
        return !(bean.getArea() == area.getRegion_id()&&bean.getProvince() ==province.getRegion_id()
        && bean.getCity() == city.getRegion_id() && phoneEdit.getText().toString().equals(bean.getPhone())
                && nameEdit.getText().toString().equals(bean.getReceiver()) && addressEdit.getText().toString().
                equals(bean.getDetailaddress()));
    }

    private void save(){
        // Validation runs in screen order and stops at the first gap with a toast. A region id of
        // zero counts as unset, and for the province any value below zero does too.
        if(province.getRegion_id()<=0){
            GToast.showS("请设置省份~");
            return;
        }
        if(city.getRegion_id()==0){
            GToast.showS("请设置城市~");
            return;
        }
        if(area.getRegion_id() == 0){
            GToast.showS("请设置地区~");
            return;
        }
        String address = addressEdit.getText().toString();
        // TextUtils.isEmpty rejects only empty text, so a value made of spaces passes this and the
        // next two checks.
        if(TextUtils.isEmpty(address)){
            GToast.showS("请设置详细地址~");
            return;
        }
        String nameStr = nameEdit.getText().toString();
        if(TextUtils.isEmpty(nameStr)){
            GToast.showS("请设置收货人~");
            return;
        }
        String phoneStr = phoneEdit.getText().toString();
        if(TextUtils.isEmpty(phoneStr)){
            GToast.showS("请设置联系方式~");
            return;
        }
        // Add path. bean is null, so there is no address id to send and the add endpoint is called
        // instead of the update one.
        if(bean == null){
            //添加地址
            loadingDialog.show();
            // Sends the signed-in user's uid and token along with the three region ids and the
            // form text. The slot after the phone is passed as null.
            Http.addressAddAddress(User.getmUser().getUid(), User.getmUser().getToken(),
                    province.getRegion_id(), city.getRegion_id(), area.getRegion_id(), address,
                    phoneStr, null, nameStr, new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // The reply can arrive after the user has left the screen. Skipping
                            // all UI work in that case keeps the dialog and the toasts away from a
                            // finishing activity.
                            if (!isFinishing()) {
                                loadingDialog.dismiss();
                                // The HTTP status and the body's own code are checked separately.
                                // A non-200 status is treated like a network failure, while a 200
                                // body is parsed into Ret.
                                if (response.code() == 200) {
                                    Ret ret = Parser.parseRet(response.body());
                                    // The server message is shown for every parsed reply, before
                                    // the code decides what happens next.
                                    GToast.showS(ret.getMes());
                                    // Codes up to 200 count as success: listeners of
                                    // UpdateAddressEvent get a signal to refresh, then the screen
                                    // closes. Code 207 goes to Util.reLogin. Any other code leaves
                                    // the form open for another try.
                                    if (ret.getCode() <= 200) {
                                        EventBus.getDefault().post(new UpdateAddressEvent());
                                        finish();
                                    } else if (ret.getCode() == 207) {
                                        Util.reLogin(EditAddressActivity.this);
                                    }
                                } else {
                                    GToast.showS("修改收货地址失败，请检查网络连接后重试~");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            if (!isFinishing()) {
                                loadingDialog.dismiss();
                                GToast.showS("修改收货地址失败，请检查网络连接后重试~");
                            }
                        }
                    });
        }else{
            // Nothing differs from bean, so the screen closes without sending a request or posting
            // an event.
            if(!isChanged()){
                finish();
                return;
            }
            //更新地址
            loadingDialog.show();
            // Takes the same arguments as the add call, plus bean's address id, which selects the
            // record to update.
            Http.addressUpdateUserAddress(User.getmUser().getUid(), User.getmUser().getToken(),
                    bean.getAddressid(), province.getRegion_id(), city.getRegion_id(), area.getRegion_id(),
                    address, phoneStr, null, nameStr, new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // Handling matches the add callback: show the server message, then
                            // refresh listeners and close on codes up to 200, or call Util.reLogin
                            // on 207.
                            if (!isFinishing()) {
                                loadingDialog.dismiss();
                                if (response.code() == 200) {
                                    Ret ret = Parser.parseRet(response.body());
                                    GToast.showS(ret.getMes());
                                    if (ret.getCode() <= 200) {
                                        EventBus.getDefault().post(new UpdateAddressEvent());
                                        finish();
                                    } else if (ret.getCode() == 207) {
                                        Util.reLogin(EditAddressActivity.this);
                                    }
                                } else {
                                    GToast.showS("修改收货地址失败，请检查网络连接后重试~");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            if (!isFinishing()) {
                                loadingDialog.dismiss();
                                GToast.showS("修改收货地址失败，请检查网络连接后重试~");
                            }
                        }
                    });
        }
    }

    /**
     * Loads every region_type 1 row from the ecs_region table of city.db under CityManager.DB_PATH
     * into provinces, shows them in a wheel picker and stores the choice. The database is opened
     * and closed again on every call.
     */
    private void selectProvince(){
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(CityManager.DB_PATH + "/city.db", null);
        String where = "region_type = ? ";
        String[] whereArgs = new String[]{"1"};
        Cursor c = database.query("ecs_region", null, where, whereArgs, null, null, null);
        // When the query returns no rows the list is not cleared, so the picker shows whatever the
        // previous query left in it.
        if(c!=null&&c.getCount()>0){
            provinces.clear();
            // Column positions are looked up once, before the loop, and reused for each row.
            int region_idIndex = c.getColumnIndex("region_id");
            int parent_idIndex = c.getColumnIndex("parent_id");
            int region_nameIndex = c.getColumnIndex("region_name");
            int region_typeIndex = c.getColumnIndex("region_type");
            int agency_idIndex = c.getColumnIndex("agency_id");
            while (c.moveToNext()){
                RegionBean bean = new RegionBean();
                bean.setAgency_id(c.getInt(agency_idIndex));
                bean.setParent_id(c.getInt(parent_idIndex));
                bean.setRegion_id(c.getInt(region_idIndex));
                bean.setRegion_name(c.getString(region_nameIndex));
                bean.setRegion_type(c.getInt(region_typeIndex));
                provinces.add(bean);
                GLog.e("provinces",c.getString(region_nameIndex)+" : "+ c.getInt(region_typeIndex));
            }
        }
        c.close();
        database.close();
        OptionsPickerView pvOptions = new OptionsPickerView(this);
        pvOptions.setPicker(provinces);
        pvOptions.setTitle("选择省份");
        // Starts the wheel at index 1, the second row of the list.
        pvOptions.setSelectOptions(1);
        pvOptions.setCyclic(false);//是否首尾相连
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // option1 is an index into provinces as it was handed to setPicker. Another
                // province drops the city and area picked under the old one.
                if (provinces.get(option1).getRegion_id() != province.getRegion_id()) {
                    city = new RegionBean();
                    area = new RegionBean();
                    cityText.setText("");
                    areaText.setText("");
                }
                // Assigned only after the check above, because the comparison needs the previous
                // province id.
                province = provinces.get(option1);
                provinceText.setText(province.getRegion_name());
            }
        });
        pvOptions.show();
        // Hides the soft keyboard opened by any of the text fields so it does not cover the
        // picker. nameEdit's token serves only to identify the activity's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(),0);
    }

    /**
     * Lists region_type 2 rows whose parent_id is the current province id. Otherwise it follows
     * the same query, picker and keyboard steps as selectProvince.
     */
    private void selectCity(){
        if(province == null){
            selectProvince();
            return;
        }
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(CityManager.DB_PATH + "/city.db",null);
        String where = "region_type = ? and parent_id = ? ";
        // Example: after a province with id 5 is picked, whereArgs becomes {"2", "5"}, so only
        // cities under that province are loaded.
        String[] whereArgs = new String[]{"2", "" + province.getRegion_id()};
        Cursor c = database.query("ecs_region", null, where, whereArgs, null, null, null);
        if(c!=null&&c.getCount()>0){
            cities.clear();
            int region_idIndex = c.getColumnIndex("region_id");
            int parent_idIndex = c.getColumnIndex("parent_id");
            int region_nameIndex = c.getColumnIndex("region_name");
            int region_typeIndex = c.getColumnIndex("region_type");
            int agency_idIndex = c.getColumnIndex("agency_id");
            while (c.moveToNext()){
                RegionBean bean = new RegionBean();
                bean.setAgency_id(c.getInt(agency_idIndex));
                bean.setParent_id(c.getInt(parent_idIndex));
                bean.setRegion_id(c.getInt(region_idIndex));
                bean.setRegion_name(c.getString(region_nameIndex));
                bean.setRegion_type(c.getInt(region_typeIndex));
                cities.add(bean);
                GLog.e("provinces",c.getString(region_nameIndex)+" : "+ c.getInt(region_typeIndex));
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
            public void onOptionsSelect(int option1, int option2, int option3) {
                // option1 indexes the cities list given to setPicker. Another city drops the
                // area picked under the old one.
                if (cities.get(option1).getRegion_id() != city.getRegion_id()) {
                    area = new RegionBean();
                    areaText.setText("");
                }
                // Assigned after the check, so the comparison still sees the old city.
                city = cities.get(option1);
                cityText.setText(city.getRegion_name());
            }
        });
        pvOptions.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(),0);
    }

    /**
     * Same pattern one level down: region_type 3 rows under the current city id. Picking one sets
     * only area, since no level lies below it.
     */
    private void selectArea(){
        if(city == null){
            selectCity();
            return;
        }
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(CityManager.DB_PATH + "/city.db",null);
        String where = "region_type = ? and parent_id = ? ";
        // Example: with city id 12 the query matches rows whose region_type is 3 and whose
        // parent_id is 12.
        String[] whereArgs = new String[]{"3", "" + city.getRegion_id()};
        Cursor c = database.query("ecs_region", null, where, whereArgs, null, null, null);
        if(c!=null&&c.getCount()>0){
            areas.clear();
            int region_idIndex = c.getColumnIndex("region_id");
            int parent_idIndex = c.getColumnIndex("parent_id");
            int region_nameIndex = c.getColumnIndex("region_name");
            int region_typeIndex = c.getColumnIndex("region_type");
            int agency_idIndex = c.getColumnIndex("agency_id");
            while (c.moveToNext()){
                RegionBean bean = new RegionBean();
                bean.setAgency_id(c.getInt(agency_idIndex));
                bean.setParent_id(c.getInt(parent_idIndex));
                bean.setRegion_id(c.getInt(region_idIndex));
                bean.setRegion_name(c.getString(region_nameIndex));
                bean.setRegion_type(c.getInt(region_typeIndex));
                areas.add(bean);
                GLog.e("provinces",c.getString(region_nameIndex)+" : "+ c.getInt(region_typeIndex));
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
            public void onOptionsSelect(int option1, int option2, int option3) {
                // The index refers to areas as it stood when this picker was built.
                area = areas.get(option1);
                areaText.setText(area.getRegion_name());
            }
        });
        pvOptions.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(),0);
    }
}
