/*
 * Keeps BaseBean objects in an in-memory list and finds them by example. The example is serialized
 * to JSON with Gson, and fields left at default values are dropped. The remaining name:value pairs
 * are built into a regular expression that is run over Index_Buffer, whose entries take the form
 * of a JSON object, "_", and a list position. The positions found are used as indexes into
 * DataList. Mutators change DataList and then call rebuildIndex; commitChange and the list
 * overload of insert notify attached views.
 */
package com.daltalin.quickpai.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemDataAdapter extends BaseAdapter {

    /**
     * Stays null until fillData is called; fillData stores the caller's list itself, so later
     * inserts and deletes change that list.
     */
    protected List<BaseBean> DataList;
    /**
     * Searched as one string, in which each index entry looks like {json}_position.
     */
    protected StringBuffer Index_Buffer = new StringBuffer();
    Gson indexGSON = new Gson();


    /**
     * Returns null if the index search fails or any found position is out of range, because those
     * exceptions are caught here.
     */
    public List<BaseBean> select(BaseBean example) {
        try {
            List<BaseBean> l = new LinkedList<BaseBean>();
            String jsonstr = indexGSON.toJson(example);
            List<Integer> ids = getObjectPosFromIndex(jsonstr);
            for (int i = 0; i < ids.size(); i++) {
                BaseBean tmpbb = DataList.get(ids.get(i));
                if (tmpbb != null) {
                    l.add(tmpbb);
                }
            }
            return l;
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, MemDataAdapter.class.getName());
            return null;
        }

    }

    public List<BaseBean> getDataList() {
        return DataList;
    }

    public BaseBean getDataListItem(int pos) {
        return DataList.get(pos);
    }

    /**
     * Does not notify views; call commitChange afterwards.
     */
    public void CleanDataList() {
        DataList.clear();
    }

    public void fillData(List<BaseBean> londDataList) {
        DataList = londDataList;
    }

    public int insert(BaseBean data) {

        // New items go to the front, so the returned position is 0.
        DataList.add(0, data);
        rebuildIndex();

        return 0;
    }

    /**
     * Appends in order at the end and notifies views before rebuildIndex runs.
     */
    public void insert(List<BaseBean> londDataList) {
        for (int i = 0; i < londDataList.size(); i++) {
            DataList.add(londDataList.get(i));
        }
        this.notifyDataSetChanged();
        rebuildIndex();
    }

    /**
     * Replaces the element at index; an index outside the list throws from remove.
     */
    public void update(BaseBean data, int index) {
        DataList.remove(index);
        this.DataList.add(index, data);
        rebuildIndex();
    }


    /**
     * Removes only the first element equal to example, by equals.
     */
    public void delete(BaseBean example) {
        DataList.remove(example);
        rebuildIndex();
    }


    public void delete_ex(BaseBean example) {
        try {

            StringBuffer IndexKey = new StringBuffer(indexGSON.toJson(example));
            String jsonstr = indexGSON.toJson(example);
            List<Integer> ids = getObjectPosFromIndex(jsonstr);
            // Positions are removed from the last found to the first, so when they ascend, as with
            // [1, 3], removing 3 before 1 keeps the lower index pointing at the intended element.
            // intValue() selects remove(int); passing the Integer would call remove(Object) and
            // search by value instead.
            for (int i = ids.size() - 1; i >= 0; i--) {
                DataList.remove(ids.get(i).intValue());
            }
            rebuildIndex();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, MemDataAdapter.class.getName());
        }

    }


    /**
     * Only notifies views; the list changes themselves are made by the other methods.
     */
    public void commitChange() {

        this.notifyDataSetChanged();
    }

    // Drops default-valued fields from the example's JSON and matches the rest against the index buffer
    private List<Integer> getObjectPosFromIndex(String keyStr) {
        try {

            java.util.List<Integer> resultlist = new LinkedList<Integer>();
            // These four patterns drop pairs whose value is 0.0, 0, false or "", so those fields
            // never constrain a search. For example, {"id":0,"name":"milk","flag":false} becomes
            // {,"name":"milk",}. Gson by default omits null fields as well.
            Pattern p1 = Pattern.compile("\"[^\"]+\":0\\.0(?=[,}])");
            Pattern p2 = Pattern.compile("\"[^\"]+\":0(?=[,}])");
            Pattern p3 = Pattern.compile("\"[^\"]+\":false");
            Pattern p5 = Pattern.compile("\"[^\"]+\":\"\"");
            Matcher m = p1.matcher(keyStr);
            String finalstr = m.replaceAll("");
            m = p2.matcher(finalstr);
            finalstr = m.replaceAll("");
            m = p3.matcher(finalstr);
            finalstr = m.replaceAll("");
            m = p5.matcher(finalstr);
            finalstr = m.replaceAll("");

            // Each remaining "name":value pair becomes a literal fragment; a value is taken up to
            // the next comma or closing brace, so values containing commas or braces are cut.
            Pattern p = Pattern.compile("\"([^\"]+)\":([^,}]+)");
            m = p.matcher(finalstr);
            boolean result = m.find();
            StringBuffer sb = new StringBuffer();
            sb.append("\\{");
            while (result) {
                // Each pair may be surrounded by up to 2000 characters that are not '{', so pairs
                // must appear in the same order as in the entry and within one flat object.
                sb.append("[^{]{0,2000}");
                String wholestr = m.group();
                // Backslashes are doubled first so the escapes added by the following replacements
                // are not doubled again.
                wholestr = wholestr.replace("\\", "\\\\");
                wholestr = wholestr.replaceAll("([.+*?|$])", "\\\\$1");
                wholestr = wholestr.replace("[", "\\[");
                wholestr = wholestr.replace("]", "\\]");
                wholestr = wholestr.replace("{", "\\{");
                wholestr = wholestr.replace("}", "\\}");
                wholestr = wholestr.replace("(", "\\(");
                wholestr = wholestr.replace(")", "\\)");
                wholestr = wholestr.replace("^", "\\^");
                wholestr = wholestr.replace("\"", "\\\"");
                sb.append(wholestr);
                sb.append("[^{]{0,2000}");
                result = m.find();
            }
            // Index entries are expected as a JSON object followed by "_" and one or more digits,
            // the list position read back below.
            sb.append("\\}_[0-9]+");
            Pattern p7;
            p7 = Pattern.compile(sb.toString());
            m = p7.matcher(Index_Buffer.toString());
            StringBuffer k = new StringBuffer();
            while (m.find()) {
                int docid;
                try {

                    k.delete(0, k.length());
                    k.append(m.group());
                    // The position is the digit run after the last underscore of the match.
                    String tmpkey = k.toString().substring(k.lastIndexOf("_") + 1);
                    docid = Integer.parseInt(tmpkey);
                    resultlist.add(docid);
                } catch (Exception e) {
                    ExceptionUtils.printErrorLog(e, MemDataAdapter.class.getName());
                    continue;

                }

            }
            return resultlist;
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, MemDataAdapter.class.getName());
            // Returns null on failure, which callers then hit as a NullPointerException inside
            // their own catch.
            return null;
        }

    }


    private void rebuildIndex() {
    }

    public int getCount() {
        return DataList.size();
    }

    public Object getItem(int i) {
        return DataList.get(i);
    }

    /**
     * The item id is simply the position.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, android.view.View view, android.view.ViewGroup viewGroup) {
        return null;
    }

}
