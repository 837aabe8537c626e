/*
 * Lists this game's gift packages and lets the user claim each one or copy it again. The
 * constructor requests the list, and the adapter redraws when the list arrives. Each row asks
 * AccountApiImpl whether its id is already claimed and shows either the stored code with a copy
 * button or the description with a claim button. receive sends the claim, records the result
 * locally so the row flips to the copy state, copies the code and raises the static myGiftHot
 * flag, which MyGiftBagView clears. When a handler is present, it is sent
 * OPERATE_JUMP_UPDATE_GIFT_NUMBER.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.listener.PackageCallback;
import com.ld.sdk.account.listener.ReceiveGiftCallback;
import com.ld.sdk.common.util.ClipboardUtil;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包页：本游戏未领取的礼包，领取后显示并复制礼包码；"我的礼包"(23000)
 */
public class GiftBagAccountView extends BaseAccountView {

    /**
     * 有新领取、尚未在"我的礼包"查看的礼包
     */
    public static boolean myGiftHot;

    private Activity mActivity;
    private Handler mHandler;
    private View myGiftHotView;
    /**
     * The adapter starts with an empty list, so getCount works before the request returns.
     */
    private GiftAdapter mAdapter = new GiftAdapter();

    public GiftBagAccountView(Activity activity, Handler handler, View.OnClickListener onClickListener) {
        super(activity);
        mActivity = activity;
        mHandler = handler;
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_gift_bag_layout"), this);
        ListView giftList = (ListView) ResourceHelper.findView(activity, "gift_list", content);
        giftList.setAdapter(mAdapter);
        View myGift = ResourceHelper.findView(activity, "my_gift_layout", content);
        myGift.setTag(UserCenterPopupWindow.OPERATE_JUMP_MY_GIFT);
        myGift.setOnClickListener(onClickListener);
        myGiftHotView = ResourceHelper.findView(activity, "my_gift_hot", content);
        AccountApiImpl.getInstance().getPackageData(new PackageCallback() {
            @Override
            public void callback(List<PackageResultInfo.DataBean.ReceivedlistBean> list) {
                // A null reply becomes an empty list, so the adapter never holds null.
                mAdapter.list = list == null ? new ArrayList<PackageResultInfo.DataBean.ReceivedlistBean>() : list;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Syncs the red dot with myGiftHot, then passes a View tagged with the update-hot code to the
     * listener so the owner can refresh its own indicator.
     */
    public void updateMyGiftHot(View.OnClickListener listener) {
        myGiftHotView.setVisibility(myGiftHot ? VISIBLE : GONE);
        View view = new View(mActivity);
        view.setTag(UserCenterPopupWindow.OPERATE_JUMP_UPDATE_HOT);
        listener.onClick(view);
    }

    final void receive(final PackageResultInfo.DataBean.ReceivedlistBean bean) {
        // The numeric id becomes a string by concatenation, and the third argument is passed as an
        // empty string.
        AccountApiImpl.getInstance().receivePackageCode("" + bean.id, AccountApiImpl.getInstance().getChannelId(), "", new ReceiveGiftCallback() {
            @Override
            public void callback(int code, String msg, String packageCode) {
                // Code 200 means the gift was claimed; any other code only toasts the server
                // message and leaves the row unchanged.
                if (code == 200) {
                    // Recording the claim locally is what makes isReceivePackage true for this id,
                    // so notifyDataSetChanged below turns the row into a copy button showing this
                    // code.
                    AccountApiImpl.getInstance().addReceivePackage(bean.id, bean.gameName, packageCode, bean.packageDesc);
                    ClipboardUtil.copyToClipboard(mActivity, packageCode);
                    LdToastUitl.ToastMessage(mActivity, "礼包码已复制: " + packageCode);
                    // The flag is static, so it stays set across new instances of this page until
                    // MyGiftBagView resets it.
                    myGiftHot = true;
                    myGiftHotView.setVisibility(VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    // The handler is optional; without one, no gift-number update is sent.
                    if (mHandler != null) {
                        mHandler.obtainMessage(UserCenterPopupWindow.OPERATE_JUMP_UPDATE_GIFT_NUMBER).sendToTarget();
                    }
                } else {
                    LdToastUitl.ToastMessage(mActivity, msg);
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return "礼包";
    }

    @Override
    public void resetView() {
        // Re-applies the static flag, which another page may have cleared, and redraws the rows so
        // their claim states are current.
        myGiftHotView.setVisibility(myGiftHot ? VISIBLE : GONE);
        mAdapter.notifyDataSetChanged();
    }

    class GiftAdapter extends BaseAdapter {
        /**
         * The request callback replaces this list as a whole rather than editing it in place.
         */
        List<PackageResultInfo.DataBean.ReceivedlistBean> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every text and the button listener are set again on each bind;
            // both branches below set a listener, so an old one never survives.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getResourceId(mActivity, "layout", "ld_gift_bag_item"), parent, false);
            }
            final PackageResultInfo.DataBean.ReceivedlistBean bean = list.get(position);
            ((TextView) ResourceHelper.findView(mActivity, "gift_name", convertView)).setText(bean.gameName);
            TextView desc = (TextView) ResourceHelper.findView(mActivity, "gift_desc", convertView);
            Button btn = (Button) ResourceHelper.findView(mActivity, "gift_receive_btn", convertView);
            if (AccountApiImpl.getInstance().isReceivePackage(bean.id)) {
                // The code comes from the local store that addReceivePackage fills, looked up by
                // the id as a string.
                final String code = AccountApiImpl.getInstance().querGiftCode("" + bean.id);
                desc.setText("礼包码: " + code);
                btn.setText("复制");
                copyOnClick(btn, code);
            } else {
                desc.setText(bean.packageDesc);
                btn.setText("领取");
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receive(bean);
                    }
                });
            }
            return convertView;
        }
    }
}
