/*
 * Adapts a list of MemberGoodBean for a list view: getView reuses rows through a ViewHolder kept
 * in the row tag and shows each good's image, name and points. One shared click listener reads the
 * holder from the tapped row and opens ConvertDetailActivity with that holder's good as the bean
 * extra. The list is the caller's own instance, so the caller's changes appear once the adapter is
 * notified.
 */
package com.pelnono.ytb.member;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.R;
import com.pelnono.ytb.utils.ImageUtil;

import java.util.ArrayList;

//积分兑换 商品列表Adapter
public class ConvertGoodAdapter extends BaseAdapter {
    private ArrayList<MemberGoodBean> list = new ArrayList<>();
    private Activity activity;
    /**
     * Acts only when the row root has id itemView; it relies on each row's tag being its
     * ViewHolder, whose good getView rebinds on every call.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.itemView:
                    ViewHolder holder = (ViewHolder) view.getTag();
                    Intent it = new Intent(activity, ConvertDetailActivity.class);
                    it.putExtra("bean", holder.goodBean);
                    activity.startActivity(it);
                    break;
            }
        }
    };

    public ConvertGoodAdapter(ArrayList<MemberGoodBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // Inflated with no parent; holder and listener are set once per new row, not on reuse.
            view = LayoutInflater.from(activity).inflate(R.layout.item_convert_good, null);
            holder = new ViewHolder();
            holder.imageView = (SimpleDraweeView) view.findViewById(R.id.imageView);
            holder.titleText = (TextView) view.findViewById(R.id.titleText);
            holder.pointNumText = (TextView) view.findViewById(R.id.pointNumText);
            view.setOnClickListener(clickListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MemberGoodBean goodBean = list.get(i);
        // Rebinding on every call keeps a recycled row's click pointing at its current good, not
        // the one it first showed.
        holder.goodBean = goodBean;
        ImageUtil.load(activity, holder.imageView, goodBean.getImg_url());
        holder.titleText.setText(goodBean.getName());
        // The empty-string prefix makes the int text; setText with a bare int would treat it as a
        // resource id.
        holder.pointNumText.setText("" + goodBean.getIntegral());
        return view;
    }

    private class ViewHolder {
        SimpleDraweeView imageView;
        TextView titleText;
        TextView pointNumText;
        MemberGoodBean goodBean;
    }
}
