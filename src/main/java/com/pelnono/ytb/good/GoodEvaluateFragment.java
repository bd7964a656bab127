/*
 * Shows a goods item's reviews as four ViewPager pages, one list fragment per review filter,
 * switched by four radio buttons. initView reads the "id" argument, builds the pages in radio
 * order, wires the radios and then calls loadData. loadData asks for the first unfiltered page
 * only to read the four review counts and write them into the radio labels. Each page fetches its
 * own list, so this fragment only drives the header counts and which page is shown.
 */
package com.pelnono.ytb.good;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.http.EvaluateResponse;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodEvaluateFragment extends BaseProgressFragment implements CompoundButton.OnCheckedChangeListener{

    private View view;
    private ViewPager viewPager;
    /**
     * Goods id from the arguments, handed to every page and to the count request.
     */
    private String id;

    /**
     * Page order is fixed: index 0 to 3 must match the all, good, mid and bad radios, because
     * onCheckedChanged selects pages by index.
     */
    private ArrayList<BaseFragment> list = new ArrayList<>();
    private RadioButton allRadio,goodRadio,midRadio,badRadio;
    /**
     * Page size for the count request; only the counts in the reply are read here.
     */
    private int PAGESIZE=20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_good_evaluate, null);
        baseInit(view);
        initView();

        return view;
    }

    private void initView(){
        // The caller must set arguments holding an "id" string; without arguments this call
        // throws.
        id = getArguments().getString("id");
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // A limit of 4 pages on each side keeps all four pages alive, so switching tabs does not
        // rebuild a page and trigger its fetch again.
        viewPager.setOffscreenPageLimit(4);
        // The list is a field that outlives the view, so a second onCreateView would otherwise
        // append four more pages to the old ones.
        list.clear();
        GoodEvaluateListFragment f0 = new GoodEvaluateListFragment();
        Bundle bundle0 = new Bundle();
        bundle0.putString("id",id);
        // The all page passes a null type through to the request, so no filter value is sent for
        // it.
        bundle0.putString("type",null);
        f0.setArguments(bundle0);
        list.add(f0);

        GoodEvaluateListFragment f1 = new GoodEvaluateListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("id",id);
        // Types "1", "2" and "3" sit at indexes 1 to 3, under the good, mid and bad radios.
        bundle1.putString("type","1");
        f1.setArguments(bundle1);
        list.add(f1);

        GoodEvaluateListFragment f2 = new GoodEvaluateListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("id",id);
        bundle2.putString("type","2");
        f2.setArguments(bundle2);
        list.add(f2);

        GoodEvaluateListFragment f3 = new GoodEvaluateListFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("id",id);
        bundle3.putString("type","3");
        f3.setArguments(bundle3);
        list.add(f3);

        RankViewPagerAdapter adapter = new RankViewPagerAdapter(getActivity(),getChildFragmentManager(),list);
        viewPager.setAdapter(adapter);

        allRadio = (RadioButton) view.findViewById(R.id.allRadio);
        // Checked before the listener is set, so no callback fires for this first state; page 0 is
        // already current.
        allRadio.setChecked(true);
        allRadio.setOnCheckedChangeListener(this);
        goodRadio = (RadioButton) view.findViewById(R.id.goodRadio);
        goodRadio.setOnCheckedChangeListener(this);
        midRadio = (RadioButton) view.findViewById(R.id.midRadio);
        midRadio.setOnCheckedChangeListener(this);
        badRadio = (RadioButton) view.findViewById(R.id.badRadio);
        badRadio.setOnCheckedChangeListener(this);

        loadData();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Checking one radio also unchecks another and fires this with b false; only the checked
        // side moves the pager.
        if(b){
            switch (compoundButton.getId()){
                case R.id.allRadio:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.goodRadio:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.midRadio:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.badRadio:
                    viewPager.setCurrentItem(3);
                    break;
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Start 0 with a null type; only the count fields of the body are used, not the review
        // list.
        Http.userGetGoodsValuation(id, null, 0, PAGESIZE, new Callback<EvaluateResponse>() {
            @Override
            public void onResponse(Call<EvaluateResponse> call, Response<EvaluateResponse> response) {
                // The reply can arrive after the activity is gone or finishing; it is dropped then
                // so no view is touched.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                // Any HTTP status but 200 shows the error view without reading the body.
                if(response.code()==200){
                    // A head code of 200 or below counts as success. On 207 the user must log in
                    // again. Any other head code shows the error view.
                    if(response.body().getHead().getCode()<=200){
                        EvaluateResponse.BodyBean body = response.body().getBody();
                        // Each label is the filter name, a line break and its count, for example a
                        // name over "12".
                        allRadio.setText("全部评论"+"\n"+body.getValuation_num());
                        goodRadio.setText("好评"+"\n"+body.getValuation_num_good());
                        midRadio.setText("中评"+"\n"+body.getValuation_num_mid());
                        badRadio.setText("差评"+"\n"+body.getValuation_num_bad());
                        showContent();
                    }else if(response.body().getHead().getCode()==207){
                        Util.reLogin(getActivity());
                    }else{
                        showError();
                    }
                }else{
                    showError();
                }
            }

            @Override
            public void onFailure(Call<EvaluateResponse> call, Throwable t) {
                // A transport failure is dropped in the same way once the activity is gone.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                showError();
            }
        });
    }
}
