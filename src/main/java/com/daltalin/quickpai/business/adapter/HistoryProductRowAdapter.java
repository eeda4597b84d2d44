/*
 * Shows saved scan history as list rows, each with a product name, barcode and image looked up
 * from the product table by code, and a date header wherever the day changes. In manage mode each
 * row shows a checkbox instead of the arrow icon. The set of checked ids outlives view recycling,
 * and every toggle is passed to the handler. setGroup appends beans to DataList, gives that same
 * list to the base adapter, and records each bean's position in index_ID; notifyChanged recomputes
 * those positions, and getItemById and getIndexId read them.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.quickpai.business.common.LazyLoadImageView;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.HistoryTableService;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.HistoryBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class HistoryProductRowAdapter extends CommonAdapter<HistoryBean> {
    private LayoutInflater mInflater;
    private HistoryTableService historyTableService;
    private ProductTableService productTableService;
    /**
     * Both labels are computed once in the constructor, so rows are compared against the day on
     * which the adapter was built, not the day they are drawn.
     */
    private String todaysDate;
    private String yesterdaysDate;
    private Context context;

    private HashMap<Integer, HistoryBean> map;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    private SimpleDateFormat format;
    private boolean isManage;
    /**
     * Grows across setGroup calls and is the very list the base adapter is given.
     */
    private List<HistoryBean> DataList = new LinkedList<HistoryBean>();
    /**
     * Maps a bean id to that bean's position in DataList.
     */
    private HashMap<Integer, Integer> index_ID = new HashMap<Integer, Integer>();
    /**
     * Holds the ids of checked rows so getView can restore each checkbox when a recycled view is
     * bound to another bean.
     */
    private HashSet<Integer> checkedIds = new HashSet<Integer>();

    private ButtonRowClickHandler mButtonRowClickHandler = null;
    private CompoundButton.OnCheckedChangeListener chexBoxListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // The tag holds the bean id that getView stored on this checkbox.
                int id = Integer.parseInt(buttonView.getTag().toString());
                if (isChecked) {
                    checkedIds.add(id);
                } else {
                    checkedIds.remove(id);
                }
                mButtonRowClickHandler.onInfoAreaClick(id, isChecked);
            } catch (NumberFormatException e) {
                ExceptionUtils.printErrorLog(e, HistoryProductRowAdapter.class.getName());
            }
        }
    };

    public interface ButtonRowClickHandler {
        public void onInfoAreaClick(int id, boolean isChecked);
    }

    public HistoryProductRowAdapter(final Context ctx, View emptyView, ButtonRowClickHandler mButtonRowClickHandler, boolean isManage,
                                    HistoryTableService historyTableService, HashMap<Integer, HistoryBean> map) {
        super(ctx, emptyView);
        try {
            this.mButtonRowClickHandler = mButtonRowClickHandler;
            this.historyTableService = historyTableService;
            this.isManage = isManage;
            this.map = map;
            this.context = ctx;
            format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            // Yesterday is taken as exactly ONE_DAY before now and formatted the same way as
            // today.
            Date yesterdays_date = new Date(date.getTime() - ONE_DAY);
            todaysDate = format.format(date);
            yesterdaysDate = format.format(yesterdays_date);
            mInflater = LayoutInflater.from(context);
            productTableService = new ProductTableService(context);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HistoryProductRowAdapter.class.getName());
        }

    }

    /**
     * Shows the header and labels it today or yesterday when dateStr equals the string for either
     * day, and otherwise shows the date itself.
     */
    private void setDate(String dateStr, View txtHistoryHeader, TextView txtDate) {
        try {
            txtHistoryHeader.setVisibility(View.VISIBLE);
            if (dateStr.equals(todaysDate)) {
                txtDate.setText("今天 ");
            } else if (dateStr.equals(yesterdaysDate)) {
                txtDate.setText("昨天");
            } else {
                txtDate.setText(dateStr);
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HistoryProductRowAdapter.class.getName());
        }

    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflates with no parent, so the layout's root layout parameters are not applied.
                convertView = mInflater.inflate(R.layout.history_list_item, null);
                holder.imageView = (LazyLoadImageView) convertView.findViewById(R.id.picture);
                holder.txtName = (TextView) convertView.findViewById(R.id.text);
                holder.txtBarcode = (TextView) convertView.findViewById(R.id.text_barcode);
                holder.txtProductPrice = (TextView) convertView.findViewById(R.id.product_price);
                holder.txtProductNumber = (TextView) convertView.findViewById(R.id.product_number);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box1);
                holder.txtHistoryHeader = (LinearLayout) convertView.findViewById(R.id.history_date_header);
                holder.txtDate = (TextView) convertView.findViewById(R.id.history_date);
                holder.imgRight = (ImageView) convertView.findViewById(R.id.align);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled view may still show the header of its previous row, so it is hidden
            // before deciding again.
            holder.txtHistoryHeader.setVisibility(View.GONE);

            HistoryBean bean = (HistoryBean) getItem(pos);
            convertView.setId(bean.getId());
            long currentDate = bean.getTime();
            Date MyDate = new Date(currentDate);
            String dateStr = format.format(MyDate);
            // The first row always gets a header, because no earlier row exists to compare with.
            if (getCount() > 0 && pos == 0) {
                holder.txtHistoryHeader.setVisibility(View.GONE);
                setDate(dateStr, holder.txtHistoryHeader, holder.txtDate);

            }
            // Show a date header only where the day changes from the previous row
            if (pos >= 1) {
                long pre_currentDate = ((HistoryBean) getItem(pos - 1)).getTime();
                Date pre_MyDate = new Date(pre_currentDate);
                String pre_dateStr = format.format(pre_MyDate);
                if (!dateStr.equals(pre_dateStr)) {
                    // For example, three rows from the same day followed by one from the day
                    // before get headers only at positions 0 and 3.
                    setDate(dateStr, holder.txtHistoryHeader, holder.txtDate);
                }
            }

            // This empty bean is always replaced by the query result below.
            ProductBean productBean = new ProductBean();

            // The client code is preferred when it is non-empty; otherwise the bean's own code is
            // shown and used for the lookup.
            String clientCode = bean.getClientCode();
            if (clientCode != null && !clientCode.equals("")) {
                holder.txtBarcode.setText("条码：" + clientCode);
                productBean = productTableService.queryProductInfoByCode(clientCode);
            } else {
                holder.txtBarcode.setText("条码：" + bean.getCode());
                productBean = productTableService.queryProductInfoByCode(bean.getCode());
            }
            if (productBean.getProductName() != null) {
                holder.txtName.setText(productBean.getProductName());
            } else {
                holder.txtName.setText("未知商品");
            }
            // The stored bytes are decoded into a new bitmap on every bind, with no caching.
            if (productBean.getProductImage() != null) {
                byte[] in = productBean.getProductImage();
                Bitmap bit = BitmapFactory.decodeStream(new ByteArrayInputStream(in));
                holder.imageView.setImageBitmap(bit);
            } else {
                holder.imageView.setImageResource(R.drawable.product_small_pic);
            }

            if (!isManage) {
                holder.imgRight.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.imgRight.setVisibility(View.GONE);
                // The listener is removed before setChecked so that restoring the saved state does
                // not fire chexBoxListener, which would change checkedIds and notify the handler.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(checkedIds.contains(bean.getId()));
                holder.checkBox.setOnCheckedChangeListener(chexBoxListener);
                holder.checkBox.setTag(bean.getId());
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HistoryProductRowAdapter.class.getName());
            // On any failure the row view is returned as far as it was bound.
        }
        return convertView;
    }

    public final class ViewHolder {
        private TextView txtName;
        private TextView txtBarcode;
        private TextView txtProductPrice;
        private TextView txtProductNumber;
        private LazyLoadImageView imageView;
        private TextView txtDate;
        private CheckBox checkBox;
        private ImageView imgRight;
        private LinearLayout txtHistoryHeader;
        private ImageView imgLogo;

    }

    /**
     * Appends to DataList rather than replacing it; index_ID records each appended bean at its
     * position in DataList.
     */
    public void setGroup(List<HistoryBean> datas) {
        try {
            // Each bean is appended and its final index recorded: with 3 beans already held and 2
            // passed in, the new ids map to 3 and 4.
            for (int i = 0; i < datas.size(); i++) {
                DataList.add(datas.get(i));
                HistoryBean bean = DataList.get(DataList.size() - 1);
                index_ID.put(bean.getId(), Integer.valueOf(DataList.size() - 1));
            }
            super.setGroup(DataList);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HistoryProductRowAdapter.class.getName());
        }
    }

    /**
     * Rebuilds the id-to-position map from the current DataList order before notifying; if an id
     * appears twice, the later position wins.
     */
    public void notifyChanged() {
        try {
            for (int i = 0; i < DataList.size(); i++) {
                HistoryBean bean = DataList.get(i);
                index_ID.put(bean.getId(), Integer.valueOf(i));
            }
            super.notifyChanged();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HistoryProductRowAdapter.class.getName());
        }
    }

    /**
     * An id missing from index_ID makes the unboxing of null throw a NullPointerException.
     */
    public HistoryBean getItemById(Integer id) {
        return DataList.get(index_ID.get(id));
    }

    /**
     * Also throws a NullPointerException for an id that was never indexed.
     */
    public int getIndexId(Integer id) {
        return index_ID.get(id);
    }


}
