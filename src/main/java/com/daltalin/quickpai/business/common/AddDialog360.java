/*
 * A name-entry dialog for the records kept by Ticket360TableService, with add mode from show() and
 * edit mode from show(int, String). The chosen spinner icon and the entered name, plus the item id
 * when editing, go to the DialogCallBack as a Hashtable. In add mode the name is first checked
 * against every stored record. The spinner is set up after the guarded block, so a failure there
 * is thrown from the constructor rather than logged. The title setter only stores its value, and
 * the next show applies it.
 */
package com.daltalin.quickpai.business.common;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.business.adapter.FavouriteAdapter;
import com.daltalin.quickpai.business.tasks.PostPlanTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.classinterface.DialogCallBack;
import com.daltalin.quickpai.compareprice.databasehelper.ShoppingPlanTableService;
import com.daltalin.quickpai.compareprice.databasehelper.Ticket360TableService;
import com.daltalin.quickpai.compareprice.share.dataobject.Ticket360Bean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.util.Hashtable;
import java.util.List;

public class AddDialog360 extends Dialog implements android.view.View.OnClickListener
{

    private Button localButton2;
    private TextView icondes;
    private ContentResolver resolver;
    /**
     * True only after show(int, String); onClick uses it to choose between callBack_edit and
     * callBack_add, and show() sets it back to false.
     */
    private boolean ischange = false;
    /**
     * Id of the record being edited; it is sent back as "itemid" in edit mode only.
     */
    private int id;
    private String name;

    static final int WRAP_CONETNT = -2;

    private Context context;
    private EditText wishlistName;
    private TextView txtTitle;
    private Button localButton1;
    private PostPlanTask postPlanTask;
    private ShoppingPlanTableService shoppingPlanTableService;
    private String m_edittexthint;
    private String m_dialogtitle;
    private String m_icondescription;
    private Ticket360TableService query;
    private FavouriteAdapter fAdapter;
    private DialogCallBack m_callback;

    /**
     * Parallel to msgIds: the spinner position indexes both arrays, so both must stay as long as
     * the adapter's count of 8.
     */
    int[] drawableIds = { R.drawable.shopping_bus_select, R.drawable.b1,
            R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b6,
            R.drawable.exit };
    int[] msgIds = { R.string.menu_aboutlist, R.string.menu_carpet,R.string.menu_shoppinglist,
            R.string.menu_wupin, R.string.menu_reading, R.string.menu_select,
            R.string.menu_love, R.string.menu_exitlist };
    /**
     * Defaults to the first spinner entry, so an add sent before any selection callback still
     * carries an icon id.
     */
    int iconId = R.drawable.shopping_bus_select;

    public AddDialog360(Context paramContext,DialogCallBack callback )
    {
        super(paramContext);
        // Only view lookup and button wiring are guarded; a failure here is logged and leaves the
        // fields that later methods use null.
        try
        {
            EditText edittext = null;
            shoppingPlanTableService = shoppingPlanTableService;
            
            context = paramContext;

            postPlanTask = new PostPlanTask(paramContext);
            m_callback = callback;
            setContentView(R.layout.add_wishlist_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            edittext = (EditText)findViewById(R.id.add_wishlist_name);
            localButton1 = (Button)findViewById(R.id.ok);
            icondes =(TextView)findViewById(R.id.icondes);
            txtTitle =(TextView)findViewById(R.id.title);

            wishlistName = edittext;
            localButton1.setOnClickListener(this);
            Button localButton2 = (Button)findViewById(R.id.cancel);
            localButton2.setOnClickListener(this);

        }
        catch (Exception e)
        {
            ExceptionUtils.printErrorLog(e, AddDialog360.class.getName());
        }
        // Outside the try, so if this lookup or the adapter setup fails, the exception leaves the
        // constructor.
        Spinner sp = (Spinner) findViewById(R.id.Spinner01);
        BaseAdapter ba = new BaseAdapter() {

            @Override
            public int getCount() {
                // Fixed at 8 to match drawableIds and msgIds; a larger count would index past the
                // end of the arrays.
                return 8;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView,
                    ViewGroup parent) {
                // Builds a new row on every call without reusing convertView: the icon, then its
                // label with a leading space.
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(0);
                ImageView ii = new ImageView(context);
                ii.setImageDrawable(context.getResources()
                        .getDrawable(drawableIds[position]));
                ll.addView(ii);
                TextView tv = new TextView(context);
                tv.setText(" "
                        + context.getResources().getText(msgIds[position]));
                tv.setTextColor(context.getResources().getColor(R.color.black));
                tv.setTextSize(12);
                ll.addView(tv);
                return ll;
            }

        };
        sp.setAdapter(ba);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Maps the spinner position to its drawable; for example, position 0 stores
                // R.drawable.shopping_bus_select, which onClick sends as "iconid".
                iconId = drawableIds[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
           
        });

    }

        /**
         * Only stores the title; the title view is updated from it when the dialog is shown.
         */
        public void setDialogTitle(String  title){
            m_dialogtitle = title;          
        }           
        
        /**
         * Unlike the title, the hint is applied to the field at once.
         */
        public void setEditTextHind(String hint){
            m_edittexthint = hint;
            wishlistName.setHint(m_edittexthint);
        }

        public void setIconDescription(String des){
            m_icondescription = des;
            icondes.setText(m_icondescription);
        }   
        
    /**
     * Opens in add mode: clears the edit flag and the field, and puts the add label on the OK
     * button.
     */
    public void show()
    {
        try
        {
            ischange = false;
            String str1 = m_dialogtitle;
            localButton1.setText("添加");
            txtTitle.setText(str1);
            wishlistName.setText("");
            super.show();
            getWindow().setSoftInputMode(5);
        }
        catch (Exception e)
        {
            ExceptionUtils.printErrorLog(e, AddDialog360.class.getName());
        }

    }

    /**
     * Opens in edit mode for record paramInt with its name prefilled and the save label on OK; the
     * spinner is not moved, so the icon sent is whatever was last selected.
     */
    public void show(int paramInt, String paramString)
    {
        try
        {
            txtTitle.setText(m_dialogtitle);
            this.ischange = true;

            this.id = paramInt;
            this.name = paramString;
            super.show();
            localButton1.setText("保存");
            EditText localEditText = wishlistName;
            localEditText.setText(paramString);
            getWindow().setSoftInputMode(5);
        }
        catch (Exception e)
        {
            ExceptionUtils.printErrorLog(e, AddDialog360.class.getName());
        }

    }

    @Override
    public void onClick(View view)
    {
        try
        {
            switch (view.getId())
            {
            // The empty-name and duplicate-name toasts leave the dialog open because they break or
            // return before dismiss(); a path that calls the callback reaches dismiss().
            case R.id.ok:
                // Edit mode sends the text as typed; the empty and duplicate checks apply only to
                // adding.
                if (ischange){
                    Hashtable<String, Object> backdata = new Hashtable<String, Object>();             
                    backdata.put("name", wishlistName.getText().toString());
                    backdata.put("iconid", iconId);
                    backdata.put("itemid",id);
                    m_callback.callBack_edit(backdata);
                }
                else{
                    Hashtable<String, Object> backdata = new Hashtable<String, Object>();
                    if(wishlistName.getText().toString().equals("")||wishlistName.getText().toString()==null){
                        Toast.makeText(context, "小票的名字不能为空！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    else{
                        query = new Ticket360TableService(context);          
                        List<Ticket360Bean> list = query.query360AllItem();
                        // Exact, case-sensitive comparison against every record from
                        // query360AllItem: with "A1" stored, "A1" is rejected but "a1" passes.
                        for(Ticket360Bean i : list){
                            if(i.getName().equals(wishlistName.getText().toString())){
                                Toast.makeText(context, "小票的名称已存在，请重新输入！", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }              
                        backdata.put("name", wishlistName.getText().toString());
                        backdata.put("iconid", iconId);
                        m_callback.callBack_add(backdata);
                    }                 
                }
               
                // Wrapped in its own try so an exception here is logged without skipping
                // dismiss().
                try {
                    fAdapter .notifyDataSetChanged();
                } catch (Exception e) {
                    ExceptionUtils.printErrorLog(e, AddDialog360.class.getName());
                }
                             
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            }

        }
        catch (Exception e)
        {
            ExceptionUtils.printErrorLog(e, AddDialog360.class.getName());
        }

    }
}
