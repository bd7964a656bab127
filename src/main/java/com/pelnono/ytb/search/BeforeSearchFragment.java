/*
 * Shows the user's saved search keywords as tappable chips before a search is made, with a text in
 * their place when there are none. The history is fetched from the server into historyList, which
 * TextAdapter reads by position. Clearing the history on the server triggers a fresh fetch rather
 * than emptying the list locally. Tapping a chip posts a SelectSearchHistoryEvent with its text
 * and then a SearchEvent with the same key on the default EventBus. Each network step does nothing
 * when no user is signed in, and replies are dropped once the host activity is gone or finishing.
 */
package com.pelnono.ytb.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.williamchik.AutoFitViewGroup;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeforeSearchFragment extends BaseProgressFragment {

    private View view;
    private AutoFitViewGroup historyGrid;
    private TextAdapter historyAdapter;
    private TextView clearHistoryText, noHistoryText;
    /**
     * Shared with TextAdapter, which holds this same list object, so clearing and refilling it
     * here changes what the grid shows after notifyDataSetChanged.
     */
    private ArrayList<SearchHistoryResponse.BodyBean> historyList = new ArrayList<>();
    private View historyLay;    //历史记录被包围的布局

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_before_search, null);
        initView();
        return view;
    }

    private void initView() {
        historyGrid = (AutoFitViewGroup) view.findViewById(R.id.historyGrid);
        historyAdapter = new TextAdapter(historyList);
        historyGrid.setAdapter(historyAdapter);
        historyLay = view.findViewById(R.id.historyLay);
        clearHistoryText = (TextView) view.findViewById(R.id.clearHistoryText);
        clearHistoryText.setOnClickListener(this);
        noHistoryText = (TextView) view.findViewById(R.id.noHistoryText);
        // Sets the visible state from whatever the list already holds before the fetch replies,
        // e.g. an empty list on first creation shows the no-history text.
        if (historyList.size() == 0) {
            historyLay.setVisibility(View.GONE);
            noHistoryText.setVisibility(View.VISIBLE);
        } else {
            historyLay.setVisibility(View.VISIBLE);
            noHistoryText.setVisibility(View.GONE);
        }
        getHistory();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.clearHistoryText:     //清除历史记录
                clearHistory();
                break;
            // Each history chip's TextView uses this fragment as its click listener, so this id
            // marks a chip and its text is the keyword.
            case R.id.textView:
                String key = ((TextView) view).getText().toString();
                // The selection event goes out before the search event. The activity's subscriber
                // uses the default posting mode, so it fills its search box before the search
                // event is posted.
                EventBus.getDefault().post(new SelectSearchHistoryEvent(key));
                sendSearchEvent(key);
                break;
        }
    }

    /**
     * Builds a SearchEvent that carries only the keyword; sort, merchant, format, classify and
     * loadmore keep their defaults.
     */
    private void sendSearchEvent(String key){
        //发送搜索事件
        SearchEvent event = new SearchEvent();
        event.setKey(key);
        EventBus.getDefault().post(event);
    }

    private void clearHistory() {
        if(User.getmUser() == null) return;
        Http.goods_clear_search_record(User.getmUser().getUid(), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(getActivity() == null || getActivity().isFinishing())return;
                if(response.code() != 200)return;

                Ret ret = Parser.parseRet(response.body());
                // On success the list is reloaded from the server, so the view shows what the
                // server now holds. A code of 207 asks for a new login, and other codes are
                // ignored.
                if(ret.getCode() <= 200){
                    getHistory();
                }else if(ret.getCode() == 207){
                    Util.reLogin(getActivity());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failures are ignored, and the shown history stays as it was.
                if (getActivity() == null || getActivity().isFinishing()) return;
            }
        });
    }

    private void getHistory() {
        if(User.getmUser() == null) return;
        Http.goodsGetSearch_record(User.getmUser().getUid(), new Callback<SearchHistoryResponse>() {
            @Override
            public void onResponse(Call<SearchHistoryResponse> call, Response<SearchHistoryResponse> response) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                // Only a 200 status with a head code of 200 or below updates the list. A head code
                // of 207 asks for a new login, and anything else leaves the view unchanged.
                if (response.code() == 200) {
                    if (response.body().getHead().getCode() <= 200) {
                        if (response.body().getBody() != null) {
                            historyList.clear();
                            historyList.addAll(response.body().getBody());
                            historyAdapter.notifyDataSetChanged();
                            if (historyList.size() == 0) {
                                historyLay.setVisibility(View.GONE);
                                noHistoryText.setVisibility(View.VISIBLE);
                            } else {
                                historyLay.setVisibility(View.VISIBLE);
                                noHistoryText.setVisibility(View.GONE);
                            }
                        } else {
                            // A null body is treated as no history: the list is emptied and the
                            // empty text is shown.
                            historyList.clear();
                            historyLay.setVisibility(View.GONE);
                            noHistoryText.setVisibility(View.VISIBLE);
                        }
                    } else if (response.body().getHead().getCode() == 207) {
                        Util.reLogin(getActivity());
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchHistoryResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;
            }
        });
    }

    /**
     * Binds the keyword at each position to a chip inflated from item_search_history.
     */
    private class TextAdapter extends AutoFitViewGroup.Adapter<AutoFitViewGroup.ViewHolder> {

        private ArrayList<SearchHistoryResponse.BodyBean> list;

        public TextAdapter(ArrayList<SearchHistoryResponse.BodyBean> list) {
            this.list = list;
        }

        @Override
        public AutoFitViewGroup.ViewHolder onCreateViewHolder() {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_history, null);
            TextHolder textHolder = new TextHolder(view);
            return textHolder;
        }

        @Override
        public void onBindViewHolder(AutoFitViewGroup.ViewHolder holder, int position) {
            TextHolder textHolder = (TextHolder) holder;
            SearchHistoryResponse.BodyBean bodyBean = list.get(position);
            textHolder.setTextView(bodyBean.getKeyword());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private class TextHolder extends AutoFitViewGroup.ViewHolder {

        private TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            // Routes chip taps to the fragment's onClick, where the R.id.textView case reads the
            // keyword.
            textView.setOnClickListener(BeforeSearchFragment.this);
        }

        public void setTextView(String name) {
            textView.setText(name);
        }
    }
}
