/*
 * Shows a payment dialog that lists the payment methods for one order and starts the one the
 * player picks. The constructor keeps the order and the method list, builds the dialog and
 * attaches listeners. show() then fills in the price, the product name and the list adapter.
 * Tapping a row writes the method code onto the PayInfo, passes it to ALiPayManage or WXPayManage,
 * and closes the dialog. The close button dismisses the dialog and reports a close event with the
 * order to the SDK's pay listener.
 */
package com.elteria.paysdk.old.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elteria.paysdk.old.common.JGBaseAdapter;
import com.elteria.paysdk.old.common.JGCallBackListener;
import com.elteria.paysdk.old.common.JGSDKManage;
import com.elteria.paysdk.old.common.JGUIBase;
import com.elteria.paysdk.old.model.PayInfo;
import com.elteria.paysdk.old.model.PayTypeModel;
import com.elteria.paysdk.old.pay.ALiPayManage;
import com.elteria.paysdk.old.pay.WXPayManage;

import java.util.List;

/**
 * 游戏支付界面
 */
public class PayUI extends JGUIBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 上下文参数
    private Context context;
    // 关闭按钮
    private ImageView p8_payview_back;
    // 支付列表
    private ListView jg_payview_list;
    // 游戏名称
    private TextView p8_payview_gamename;
    // 订单价格
    private TextView p8_payview_money;
    //支付列表数据
    private List<PayTypeModel> payTypeModels;
    /**
     * The order being paid, read by show, onClick and onItemClick; its buy type is overwritten on
     * every row selection.
     */
    private PayInfo payInfo = null;

    public PayUI(Activity context, PayInfo payInfo, List<PayTypeModel> payTypeModels) {
        super(context);
        this.context = context;
        this.payInfo = payInfo;
        this.payTypeModels = payTypeModels;
        // initview must run before initEvent, because initEvent attaches listeners to the views
        // that initview looks up.
        if (ThisDialog == null || LoginDialog_2.isShowing() == false) {
            initview();
            initEvent();
        }
    }

    @Override
    protected void initEvent() {
        p8_payview_back.setOnClickListener(this);
        jg_payview_list.setOnItemClickListener(this);
    }

    @Override
    protected void initview() {
        // Builds the dialog from the layout named pld_payview with getCustomSizeDialog factors 0.9
        // and 0.95. The four views below are resolved by resource name rather than generated ids,
        // so these names must match the layout file.
        ThisDialog = getCustomSizeDialog(this.context, "pld_payview", 0.9, 0.95);
        p8_payview_gamename = ThisDialog.findViewById(getResId(context, "id", "pld_payview_gamename"));
        p8_payview_money = ThisDialog.findViewById(getResId(context, "id", "pld_payview_money"));
        p8_payview_back = ThisDialog.findViewById(getResId(context, "id", "pld_payview_back"));
        jg_payview_list = ThisDialog.findViewById(getResId(context, "id", "pld_payview_list"));
    }

    @Override
    public void show() {
        // Nothing is shown when the order or the method list is missing; an empty list still shows
        // the dialog, with no rows.
        if (payInfo != null && payTypeModels != null) {
            // The price is the yuan sign followed by the string form of getMoney(), with no extra
            // formatting.
            p8_payview_money.setText("￥" + payInfo.getMoney());
            p8_payview_gamename.setText(payInfo.getProductName());
            jg_payview_list.setAdapter(new PayTypeAdapter(context, payTypeModels));
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled here; rows are handled by onItemClick.
        if (v.getId() == p8_payview_back.getId()) {
            dismiss();
            // The close event is always reported as WX_PAY_CLOSE, whatever method is listed,
            // together with the order from payInfo.
            JGSDKManage.getInstance().getJGCallPayListener().PayListener(JGCallBackListener.JGCallBackEnum.WX_PAY_CLOSE, "关闭支付窗口", payInfo.getOrder());
        }
    }
    private class PayTypeAdapter extends JGBaseAdapter<PayTypeModel> {

        public PayTypeAdapter(Context context, List<PayTypeModel> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // A row layout is inflated only when there is no recycled view. The holder is
                // stored in the view's tag, so recycled rows skip the findViewById lookups.
                convertView = View.inflate(PayUI.this.context, getResId(PayUI.this.context, "layout", "pld_payview_list"), null);
                holder.payTypeIcon = convertView.findViewById(getResId(PayUI.this.context, "id", "pld_payview_list_icon"));
                holder.payTypeDesc = convertView.findViewById(getResId(PayUI.this.context, "id", "pld_payview_list_desc"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The icon is chosen by the pay type code: "2" uses the ali drawable, and "3" and "4"
            // both use the wx drawable. Any other code sets no background, so a reused row keeps
            // the icon it had before.
            if ("2".equals(list.get(position).getPay_type())) {
                holder.payTypeIcon.setBackgroundResource(getResId(PayUI.this.context, "drawable", "pld_payview_ali"));
            } else if ("3".equals(list.get(position).getPay_type())) {
                holder.payTypeIcon.setBackgroundResource(getResId(PayUI.this.context, "drawable", "pld_payview_wx"));
            } else if ("4".equals(list.get(position).getPay_type())) {
                holder.payTypeIcon.setBackgroundResource(getResId(PayUI.this.context, "drawable", "pld_payview_wx"));
            }
            holder.payTypeDesc.setText(list.get(position).getDesc());
            return convertView;
        }

        class ViewHolder {
            public ImageView payTypeIcon;
            public TextView payTypeDesc;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes payTypeModels directly because the adapter was built on this same list.
        // The code is written onto payInfo before dispatch, so the PayInfo handed on carries the
        // chosen method.
        String pay_type = payTypeModels.get(position).getPay_type();
        payInfo.setBuy_type(pay_type);
        // Code "2" goes to ALiPayManage, and codes "3" and "4" both go to WXPayManage; other codes
        // start no payment.
        if ("2".equals(pay_type)) {
            //支付宝支付
            if (payInfo != null) {
                ALiPayManage.getInstance().Pay(payInfo);
            }
        } else if ("3".equals(payTypeModels.get(position).getPay_type())) {
            //微信支付
            if (payInfo != null) {
                WXPayManage.getInstance().Pay(payInfo);
            }
        }else if ("4".equals(payTypeModels.get(position).getPay_type())) {
            //微信支付
            if (payInfo != null) {
                WXPayManage.getInstance().Pay(payInfo);
            }
        }
        // The dialog is dismissed after every selection, including unrecognised codes, and no
        // callback is sent on this path.
        dismiss();
    }
}
