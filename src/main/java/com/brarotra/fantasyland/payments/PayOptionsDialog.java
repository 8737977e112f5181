/*
 * Shows the list of payment options the player can pick from when more than one is configured.
 * PaymentManager.pay stores the options and the help target key as HandlerActivity extras and
 * opens the dialog. onStart takes them back out, the adapter keeps only options whose processor is
 * available, and tapping a row's button passes the choice to PaymentManager.show and closes the
 * dialog.
 */
package com.brarotra.fantasyland.payments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.payments.PaymentManager.Option;
import com.brarotra.fantasyland_cn.R;

import java.util.ArrayList;

public class PayOptionsDialog extends CloseButtonDialog
{
    /**
     * Key forwarded to the chosen processor; it is read again on every onStart.
     */
    private String helpTargetkey;
    private ListView gridView;
    private MyAdapter adapter;
    
    private class MyAdapter extends BaseAdapter
    {
        private ArrayList<PayOptionItem.Data> data;
        private Context context;
        
        public MyAdapter(Context activity)
        {
            context = activity;
        }
        
        /**
         * A null array keeps whatever list was loaded before; otherwise the list is rebuilt.
         * Options such as molewallet or molpin, for which PaymentManager creates no processor,
         * fail the availability check and never reach createData.
         */
        public void setData(Option[] options)
        {
            if (options == null)
                return;
            
            data = new ArrayList<PayOptionItem.Data>();
            for (int i = 0; i < options.length; i ++)
            {
                Option op = options[i];
                if (PaymentManager.instance.isProcessorAvailable(op))
                    data.add(createData(options[i]));
            }
        }
        
        /**
         * Maps an option to its logo and string array; an option with no case here keeps both ids
         * at 0.
         */
        private PayOptionItem.Data createData(Option type)
        {
            PayOptionItem.Data option = new PayOptionItem.Data();
            option.option = type;
            switch (type)
            {
            case alipay:
                option.logoResId = R.drawable.logo_alipay;
                option.textArrayResId = R.array.pay_alipay;
                break;
            case one9pay:
                option.logoResId = R.drawable.logo_19pay;
                option.textArrayResId = R.array.pay_19pay;
                break;
            case amazon:
                option.logoResId = R.drawable.logo_amazon;
                option.textArrayResId = R.array.pay_amazon;
                break;
            case paypal:
                option.logoResId = R.drawable.logo_paypal;
                option.textArrayResId = R.array.pay_paypal;
                break;
            case checkout:
            case checkout3:
                option.logoResId = R.drawable.logo_checkout;
                   option.textArrayResId = R.array.pay_checkout;
                   break;
            case mokredit:
                option.logoResId = R.drawable.logo_mokredit;
                option.textArrayResId = R.array.pay_mokredit;
                break;
            }
            return option;
        }
        
        @Override
        public int getCount()
        {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself; getView builds rows straight from data.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A fresh row is built for every position; reusing convertView would need care,
            // because setData appends another button on each call.
            PayOptionItem item = new PayOptionItem(context);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            item.setLayoutParams(params);
            
            final PayOptionItem.Data itemData = data.get(position);
            item.setData(itemData, new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // show does nothing when the option has no processor; the dialog closes either
                    // way.
                    PaymentManager.instance.show(itemData.option, helpTargetkey);
                    dismiss();
                }
            });
            return item;
        }
    }
    
    public PayOptionsDialog(HandlerActivity context)
    {
        super(context, R.layout.pay_options);
        gridView = (ListView) getContentView();
        adapter = new MyAdapter(context);
        gridView.setAdapter(adapter);
        
        showTitle(R.string.pay_options);
        setContentWidthRate(0.5f);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        // The extras are removed as they are read, so each showing of the dialog needs pay to
        // store them again; "h_t" and "ops" must match the keys used in PaymentManager.pay.
        helpTargetkey = HandlerActivity.getAndRemoveStringExtra("h_t");

        Option[] options = (Option[]) HandlerActivity.getAndRemoveExtra("ops");
        adapter.setData(options);
        adapter.notifyDataSetChanged();
    }
}
