/*
 * A dialog with two text fields, a count and a price, whose OK button passes both to
 * DialogCallBack.callBack_add as raw strings under "count" and "price". The setters fill the title
 * and fields immediately. OK leaves the dialog open, and only Cancel dismisses it.
 */
package com.daltalin.quickpai.business.common;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.classinterface.DialogCallBack;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.util.Hashtable;

public class AddDialog2 extends Dialog implements android.view.View.OnClickListener
{

    private Button localButton2;
    private TextView icondes;
    private ContentResolver resolver;
    private boolean ischange = false;
    private int id;
    private String name;

   

    private Context context;
    private EditText count1;
    private EditText count2;
    private Button localButton1;
    private String m_dialogcount;
    private String m_dialogprice;
    private String m_dialogtitle;
    private DialogCallBack m_callback;
    /**
     * Set only in the constructor, to false, so within this class the add callback runs on every
     * OK.
     */
    private boolean ifChange;
    
    

    public AddDialog2(Context paramContext,DialogCallBack callback )
    {
        super(paramContext);
        try
        {
            context = paramContext;
            m_callback = callback;
            setContentView(R.layout.add_dialog2);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
           
            icondes = (TextView)findViewById(R.id.code_title);
            count1 = (EditText)findViewById(R.id.count1);
            count2 = (EditText)findViewById(R.id.count2);
            // The hint marks the second field as the price; the first field gets no hint.
            count2.setHint("价格");
            localButton1 = (Button)findViewById(R.id.ok);
            localButton1.setOnClickListener(this);
            Button localButton2 = (Button)findViewById(R.id.cancel);
            localButton2.setOnClickListener(this);
            ifChange =false;
        }
        catch (Exception e)
        {
            ExceptionUtils.printErrorLog(e, AddDialog2.class.getName());
        }

    }

    public void setDialogTitle(String title){
        m_dialogtitle = title;     
        icondes.setText(m_dialogtitle);
    }
    public void setDialogCount(String count){
        m_dialogcount = count; 
        count1.setText(m_dialogcount);
    }   
    public void setDialogPrice(String price){
       
        m_dialogprice = price;         
       count2.setText(m_dialogprice);
    }
    /**
     * Moves input focus to the price field.
     */
    public void setDialogPriceFource(){
        
         count2.requestFocus();
    }
  

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.ok:          
            Hashtable<String, Object> ht = new Hashtable<String, Object>();
            // Values are neither parsed nor checked, so empty fields are sent as empty strings.
            ht.put("count", count1.getText().toString());
            ht.put("price", count2.getText().toString());     
            if(!ifChange)
            m_callback.callBack_add(ht);
            break;
        case R.id.cancel:
            dismiss();
            break;
        default:
            break;
        }
    }

}
