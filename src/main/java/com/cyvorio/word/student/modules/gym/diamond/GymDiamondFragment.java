/*
 * Shows the purchasable diamond packs and the user's diamond total, and leads into payment.
 * Shortly after the view is built a load is requested. onProcess fetches a DiamondInfo over HTTP,
 * and onGet passes it to showDiamonds, which fills the grid or shows the empty view. Tapping a
 * pack opens a confirm dialog whose button opens the payment-style fragment with the pack's
 * details. A successful payment, or a new intent carrying refresh_payment_list, requests the load
 * again.
 */
package com.cyvorio.word.student.modules.gym.diamond;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.DiamondInfo;
import com.cyvorio.word.student.base.bean.DiamondInfo.DiamondProduct;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.payment.PaymentStyleSelectFragment;
import com.cyvorio.word.student.widgets.AccuracGridView;

public class GymDiamondFragment extends BaseUIFragment<AudioPlayHelper> {
    private AccuracGridView gridView;
    private DiamondProduceAdapter produceAdapter;
    private TextView countView;
    private View emptyView;
    /**
     * The dialog last shown by showPayConfirm; it is dismissed before a new one opens and when the
     * view is destroyed.
     */
    private Dialog dialog;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View rootView = View.inflate(getActivity(), R.layout.layout_gym_diamond, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("钻石");
        gridView = (AccuracGridView) view.findViewById(R.id.diamond_produce_list);
        produceAdapter = new DiamondProduceAdapter(getActivity());
        gridView.setAdapter(produceAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsUtils.logEvent("diamond", null);
                getUIFragmentHelper().playSoundOrLoop("music/gym/gym_button.mp3", false);
                DiamondProduct product = produceAdapter.getItem(position);
                showPayConfirm(product);
            }
        });
        countView = (TextView) view.findViewById(R.id.diamond_count);
        emptyView = view.findViewById(R.id.empty_layout);
        // The first load is requested 200 ms after the view is built, after gridView, countView
        // and emptyView above have been assigned.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDefaultData(1);
            }
        }, 200L);
    }

    @Override
    public TaskResult onProcess(int actionType, int taskFlag, Object... objects) {
        super.onProcess(actionType, taskFlag, objects);
        String url = ApiUrls.getDiamondPageUrl();
        DiamondInfo info = new DiamondInfo();
        HttpRequest<DiamondInfo> request = new HttpRequest<>();
        info = request.get(url, info, -1L);
        return info;
    }

    @Override
    public void onGet(int action, int taskFlag, TaskResult value, Object... objects) {
        super.onGet(action, taskFlag, value, objects);
        DiamondInfo info = (DiamondInfo) value;
        showDiamonds(info);

    }

    /**
     * A null or empty saleList only shows the empty view and leaves the adapter's earlier items as
     * they were. The total count is set in both cases.
     */
    private void showDiamonds(DiamondInfo info) {
        if (info.saleList == null || info.saleList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            produceAdapter.setItems(info.saleList);
        }
        countView.setText(info.totalDiamond);
    }

    class ProduceViewHolder {
        public ImageView iconView;
        public TextView countText;
        public TextView rmbText;
        public TextView originRmbText;
    }

    private class DiamondProduceAdapter extends BaseListAdapter<DiamondProduct> {
        public DiamondProduceAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: a new row looks up its four views once and stores them in the tag;
            // a recycled row reads them back.
            ProduceViewHolder holder = null;
            if (convertView == null) {
                holder = new ProduceViewHolder();
                convertView = View.inflate(getActivity(), R.layout.layout_diamond_produce_item, null);
                holder.countText = (TextView) convertView.findViewById(R.id.diamond_count);
                holder.iconView = (ImageView) convertView.findViewById(R.id.produce_pic);
                holder.rmbText = (TextView) convertView.findViewById(R.id.need_rmb);
                holder.originRmbText = (TextView) convertView.findViewById(R.id.origin_rmb);
                convertView.setTag(holder);
            } else {
                holder = (ProduceViewHolder) convertView.getTag();
            }

            DiamondProduct product = getItem(position);
            // The "0" default is written back into the product, so the parse below does not fail
            // on an empty string, and goToPayment later sends "0" as well.
            if (TextUtils.isEmpty(product.needRmb)) {
                product.needRmb = "0";
            }
            if (TextUtils.isEmpty(product.originalPrice)) {
                product.originalPrice = "0";
            }
            holder.countText.setText(product.diamondNum + "个钻石");
            // Prices are in fen; show them in yuan
            holder.rmbText.setText("¥ " + (Float.valueOf(product.needRmb)) / 100);
            holder.originRmbText.setText("" + (Float.valueOf(product.originalPrice)) / 100);
            holder.iconView.setBackgroundResource(diamondIconRes(Integer.valueOf(product.diamondNum)));
            return convertView;
        }
    }

    /**
     * Maps a pack size to the smallest icon tier that covers it. 0 to 100 uses the 100 icon, 250
     * uses 300, 2000 uses 2000, and anything above 2000 uses the 5000 icon.
     */
    private int diamondIconRes(int count) {
        if (count <= 100) {
            return R.drawable.ic_gym_diamond_100;
        } else if (count <= 300) {
            return R.drawable.ic_gym_diamond_300;
        } else if (count <= 500) {
            return R.drawable.ic_gym_diamond_500;
        } else if (count <= 1000) {
            return R.drawable.ic_gym_diamond_1000;
        } else if (count <= 2000) {
            return R.drawable.ic_gym_diamond_2000;
        }
        return R.drawable.ic_gym_diamond_5000;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBooleanExtra("refresh_payment_list", false)) {
                loadDefaultData(2);
            }
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showPayConfirm(final DiamondProduct product) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = DialogHelper.showPaymentBeforeDialog(getActivity(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        String title = getString(R.string.title_pay_confirm);
        String content = getString(R.string.tv_pay_tip_content);
        String onlyBtnText = getString(R.string.btn_said_and_pay);
        // The dialog's single button starts payment for the product that was tapped, which the
        // listener captures here.
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_diamond)
                .setTitle(title)
                .setContent(content)
                .setOnlyButton(onlyBtnText, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        goToPayment(product);
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Passes the pack to the payment screen as strings. The prices go unchanged in the same units
     * as the product fields, including any "0" filled in by getView. PAY_FROM_FRAGMENT tells the
     * payment screen that this diamond fragment opened it.
     */
    private void goToPayment(DiamondProduct product) {
        Bundle bundle = new Bundle();
        bundle.putString("product_name", product.diamondNum + "  个钻石");
        bundle.putString("product_desc", "钻石可用于快速解锁宝箱和单词包");
        bundle.putString("product_price", product.needRmb);
        bundle.putString("product_origin_price", product.originalPrice);
        bundle.putString("productID", product.productID);
        bundle.putString("product_protocolUrl", product.protocolUrl);
        bundle.putString("PAY_FROM_FRAGMENT", "DIAMOND_FRAGMENT");

        PaymentStyleSelectFragment fragment = (PaymentStyleSelectFragment) PaymentStyleSelectFragment.newFragment(
                getActivity(), PaymentStyleSelectFragment.class, bundle);
        // On success the page reloads to show the new total and a gym refresh is broadcast;
        // failure does nothing here.
        fragment.setResultListener(new PaymentStyleSelectFragment.PaymentResultListener() {
            @Override
            public void onPaymentSuccess(String orderId) {
                loadDefaultData(2);
                BroadcastSender.broadcastGymRefresh();
            }

            @Override
            public void onPaymentFailure(String orderIdOrReason) {
            }
        });
        showFragment((BaseSubFragment) fragment);
    }

}
