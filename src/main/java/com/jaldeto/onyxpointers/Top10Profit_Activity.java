/*
 * Fetches three server-side profit summaries, grouped by customer code, rep code and item code,
 * and shows each as a bar chart row in a list. onCreate applies the stored language and reads
 * Op_Id from the intent. It then picks the title and starts GeneralDataBojctCallWS. The task's
 * background step runs the three fetch methods in order, and each one fills a pair of parallel
 * string lists and its own status field. onPostExecute then reads those fields on the UI thread,
 * builds charts through the generate methods, and shows alerts for failures. The Update menu item
 * reruns the same task.
 */
package com.jaldeto.onyxpointers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jaldeto.chart.BarChartItem;
import com.jaldeto.chart.ChartItem;
import com.jaldeto.gen.MyMarkerView;
import com.jaldeto.gen.ServiceHandler;
import com.jaldeto.gen.WsPublicVar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Top10Profit_Activity extends MainBase{

    /**
     * Per-grouping status shared between the background fetch and onPostExecute. 0 means rows were
     * parsed, and 1 means one placeholder "0" row was stored. 1001 means the fetch did not finish,
     * and 1002 means no response. 10 and 100 are service codes that produce an alert.
     */
    int Customers_Max_10_ErrNo=0;
    String Customers_Max_10_ErrMsg="";
    int Rep_code_Max_10_ErrNo=0;
    String Rep_code_Max_10_ErrMsg="";
    int Items_Max_10_ErrNo=0;
    String Items_Max_10_ErrMsg="";
    /**
     * Set to 1001 when any fetch throws, which also skips the fetches after the one that failed.
     */
    int Gen_ErrNo=0;
    String Gen_ErrMsg="";
    int Branch_No=0;
    ListView lv;

    /**
     * Each grouping keeps two parallel lists: group-code labels and amounts formatted as strings.
     * Index i in one matches index i in the other, and the generate methods rely on this.
     */
    ArrayList<String> List_10_Customers_Value;
    ArrayList<String>ListSpecific_Column_Max_10_Customers_Value;
    ArrayList<String> List_10_Rep_code_Value;
    ArrayList<String>ListSpecific_Column_Max_10_Rep_code_Value;
    ArrayList<String> List_10_Items_Value;
    ArrayList<String>ListSpecific_Column_Max_10_Items_Value;


    /**
     * Chart rows handed to ChartDataAdapter; replaced with a new list on every onPostExecute.
     */
    ArrayList<ChartItem> list;
    Spinner sp_Specific_Column;
    GlobalVar  DashPref;
    MyMarkerView mv;
    String titel="";
    String LineChartTitle="";
    String BarChartTitle="";
    String PieChartTitle="";
    String MonthCaption="";
    String lng="";
    String LngReturned = "";
    String DefultLng = "";
    /**
     * 0 when the chosen language is "ar", otherwise 1.
     */
    int LangFlag = 0;
    AlertDialogManager alert;
    String Cp_Date="";
    String Cp_Until_Date="";
    /**
     * Writes only the shared fields while in the background and touches views only in onPreExecute
     * and onPostExecute, which run on the UI thread.
     */
    private class GeneralDataBojctCallWS extends AsyncTask<String,Void,Void>
    {
        private ProgressDialog progressDialog;

        protected Void doInBackground(String... arg0) {
            // Gen_ErrNo is reset so an earlier exception is not reported again. Rep and item
            // statuses are preset to 1001 so that, on a rerun, a stale 0 from the last run cannot
            // redraw old data if an earlier fetch throws before they run.
            Gen_ErrNo = 0; Rep_code_Max_10_ErrNo = 1001; Items_Max_10_ErrNo = 1001;
            try {
                // Runs in sequence: customers, then reps, then items. An exception in one stops
                // the rest.
                GetDataofMax_10_Customers();
                GetDataofMax_10_Rep_code();
                GetDataofMax_10_Items();
            } catch (JSONException e) {
                e.printStackTrace();
                Gen_ErrNo = 1001;
                Gen_ErrMsg = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                Gen_ErrNo = 1001;
                // Falls back to toString because getMessage can be null, and onPostExecute calls
                // contains on Gen_ErrMsg.
                Gen_ErrMsg = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return null;
        }

        protected void onProgressUpdate(Void... values)
        {
        }

        protected void onPostExecute(Void result)
        {
            // Dismissed first so any alert shown below is not hidden behind the spinner.
            progressDialog.dismiss();
            try {
                list = new ArrayList<ChartItem>();
                // If any grouping got no response (1002), every per-grouping result is ignored and
                // a single connection alert is shown.
                if (Customers_Max_10_ErrNo != 1002 && Rep_code_Max_10_ErrNo != 1002 &&
                        Items_Max_10_ErrNo != 1002) {
                    // Status 1 still draws a chart, holding one bar of value 0 labelled "0".
                    // Charts are added in the order customers, reps, items.
                    if (Customers_Max_10_ErrNo == 0 || Customers_Max_10_ErrNo == 1) {
                        BarChartTitle = getString(R.string.Char_Title_Max_10_Customers);
                        list.add(new BarChartItem(generateMax_10_Customers(Cp_Char_Title), Top10Profit_Activity.this,
                                BarChartTitle,1));


                    } else if (Customers_Max_10_ErrNo == 100) {
                        ShowMsg(getString(R.string.msg_Db_not_Found)+"\n"+Customers_Max_10_ErrNo, false);
                    } else if (Customers_Max_10_ErrNo == 10) {
                        ShowMsg(Customers_Max_10_ErrMsg+"\n"+Customers_Max_10_ErrNo, false);
                    }
                    if (Rep_code_Max_10_ErrNo == 0 || Rep_code_Max_10_ErrNo == 1) {
                        BarChartTitle = getString(R.string.Char_Title_Max_10_Rep_code);
                        list.add(new BarChartItem(generateMax_10_Rep_code(Cp_Char_Title), Top10Profit_Activity.this,
                                BarChartTitle,1));


                    } else if (Rep_code_Max_10_ErrNo == 100) {
                        ShowMsg(getString(R.string.msg_Db_not_Found)+"\n"+Rep_code_Max_10_ErrNo, false);
                    } else if (Rep_code_Max_10_ErrNo == 10) {
                        ShowMsg(Rep_code_Max_10_ErrMsg+"\n"+Rep_code_Max_10_ErrNo, false);
                    }
                    if (Items_Max_10_ErrNo == 0 || Items_Max_10_ErrNo == 1) {
                        BarChartTitle = getString(R.string.Char_Title_Max_10_Items);
                        list.add(new BarChartItem(generateMax_10_Items(Cp_Char_Title), Top10Profit_Activity.this,
                                BarChartTitle,1));


                    } else if (Items_Max_10_ErrNo == 100) {
                        ShowMsg(getString(R.string.msg_Db_not_Found)+"\n"+Items_Max_10_ErrNo, false);
                    } else if (Items_Max_10_ErrNo == 10) {
                        ShowMsg(Items_Max_10_ErrMsg+"\n"+Items_Max_10_ErrNo, false);
                    }
                    // An empty list leaves the previous adapter in place, so charts from an
                    // earlier run stay visible. If only customers and items succeed, the list has
                    // two rows.
                    if (list.size() > 0) {
                        ChartDataAdapter cda = new ChartDataAdapter(Top10Profit_Activity.this, list);
                        lv.setAdapter(cda);

                    }

                    // Message text containing either socket-failure phrase gets the generic
                    // connection message. Any other message is shown raw with its code. Several
                    // alerts can appear in one pass.
                    if(Gen_ErrNo == 1001)
                    {
                        if(Gen_ErrMsg.contains("failed to connect") ||
                                Gen_ErrMsg.contains("sendto failed"))
                        {
                            ShowMsg(getString(R.string.msg_Error_Connection), false);
                        }
                        else {
                            ShowMsg(Gen_ErrMsg+"\n"+Gen_ErrNo, false);
                        }
                    }

                }else
                {
                    ShowMsg(getString(R.string.msg_Error_Connection), false);
                }

            }catch (Exception ex){
                ShowMsg(ex.getMessage(), false);
            }
        }

        protected void onPreExecute()
        {
            // Not cancelable, so the user cannot interact until onPostExecute dismisses it.
            progressDialog = new ProgressDialog (Top10Profit_Activity.this);
            progressDialog .setCancelable(false);
            progressDialog .setProgressStyle(ProgressDialog. STYLE_SPINNER );
            progressDialog .setMessage(getString(R.string.msg_please_wait));
            progressDialog .show();

        }
    }
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            DashPref= new GlobalVar(this);

            // Device language is reduced to "ar" or "en". It is only the default passed to
            // GetCurrentLng, which returns the stored choice.
            DefultLng = Locale.getDefault().getLanguage();
            if (!DefultLng.equals("ar") && !DefultLng.equals("en")) {
                DefultLng = "en";
            }
            LngReturned = DashPref.GetCurrentLng(DefultLng);
            if(LngReturned.equals("ar")) {
                LangFlag = 0;
            }
            else {
                LangFlag = 1;
            }
            // Applied before setContentView and the getString calls below, so the layout and
            // titles use the chosen language.
            setLocale(LngReturned);

            Bundle bundle = getIntent().getExtras();
            // Op_Id arrives as a string extra and keeps 0 when there are no extras. It also goes
            // into every service URL.
            if (bundle != null) {
                Op_Id= Integer.parseInt( bundle.getString("Op_Id"));
            }
            getActionBar().setDisplayHomeAsUpEnabled(true);
            setContentView(R.layout.activity_listview_gen_chart);
            alert = new AlertDialogManager();
            lv=(ListView)findViewById(R.id.listGenView);
            list = new ArrayList<ChartItem>();
            // Op_Id 7 and 8 differ only in the title suffix and share the chart label. Any other
            // value leaves titel and Cp_Char_Title empty.
            if(Op_Id==7) {
                Cp_Char_Title=getString(R.string.Cp_Profit_margin);
                titel = getString(R.string.Menu_Top_Profit)+" "+
                        getString(R.string.Cp_Stock_Curr);
            }
            else if(Op_Id==8) {
                Cp_Char_Title=getString(R.string.Cp_Profit_margin);
                titel =getString(R.string.Menu_Top_Profit)+" "+
                getString(R.string.Cp_Local_Curr);
            }
            setTitle(titel);
            mv = new MyMarkerView(this, R.layout.custom_marker_view);

            // Started only after lv is bound, because onPostExecute sets its adapter.
            GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
            GeneralDataBojctTask.execute();

        }catch (Exception ex){
            ex.getMessage();
        }
    }
    /**
     * Replaces the locale in the activity's Resources configuration. Only strings and layouts
     * loaded afterwards are affected; views already inflated keep their text.
     */
    public void setLocale(String lang) {

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang);
        res.updateConfiguration(conf, dm);

    }
    /**
     * Re-applies the chosen language after a configuration change delivered to this activity,
     * since the new configuration carries the system locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale(LngReturned);
    }
    /**
     * Each ChartItem builds its own view. ListView passes convertView back only to items reporting
     * the same type, so chart views are recycled per type.
     */
    private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

        public ChartDataAdapter(Context context, List<ChartItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItem(position).getView(position, convertView, getContext());
        }

        @Override
        public int getItemViewType(int position) {
            // return the views type
            return getItem(position).getItemType();
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every getItemType result to be in the range 0 to 2 with this
            // count.
            return 3; // we have 3 different item-types
        }
    }

    /**
     * Shared by all three fetch methods; after a run it holds whichever array was parsed last.
     */
    JSONArray contacts = null;
    /**
     * Builds the URL from Op_Id and the grouping column, calls the service, and reads _ErrNo and
     * _ErrMsg from the _Result object. Only status 0 reads the rows.
     */
    public void GetDataofMax_10_Customers() throws JSONException, Exception {
        // Marks the fetch as unfinished. If JSON parsing throws midway, the status stays 1001, so
        // this grouping gets neither chart nor alert and only the general error is shown.
        Customers_Max_10_ErrNo = 1001;
        // Fresh lists on every call, so a rerun never mixes in rows from the previous one.
        ListSpecific_Column_Max_10_Customers_Value = new ArrayList<String>();
        List_10_Customers_Value = new ArrayList<String>();
        ListSpecific_Column_Max_10_Customers_Value.clear();
        List_10_Customers_Value.clear();
        // US symbols and no grouping pattern keep '.' as the only separator, so Float.parseFloat
        // can read the value back. For example, 1234.5 becomes "1234.50" and 0.5 becomes ".50",
        // which parses to 0.5.
        DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
        WsPublicVar wsPublicVar=new WsPublicVar(this);
        String MethodsUrl = wsPublicVar.GetSummaryProfitUrl(Op_Id,"M.c_code");
        ServiceHandler sh = new ServiceHandler();
        String jsonStr = sh.makeServiceCall(MethodsUrl,
                1);
        // A null result and the "NoConnect" string are both treated as no response.
        if (jsonStr != null && !jsonStr.equals("NoConnect")) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject Obj = jsonObj.getJSONObject("_Result");
            Customers_Max_10_ErrNo = Obj.getInt("_ErrNo");
            Customers_Max_10_ErrMsg = Obj.getString("_ErrMsg");
            if(Customers_Max_10_ErrNo==0) {
                // Each array element supplies a _Grp_Code label and a _Net_Pl_Amt amount. An empty
                // array leaves both lists empty, and a chart with no bars is still added.
                contacts = jsonObj.getJSONArray("_SummaryProfitOBojct");
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);

                    ListSpecific_Column_Max_10_Customers_Value.add(c.getString
                            ("_Grp_Code"));

                    List_10_Customers_Value.add(f.format(c.getDouble(
                            "_Net_Pl_Amt")));
                }
            }else if(Customers_Max_10_ErrNo==1){

                ListSpecific_Column_Max_10_Customers_Value.add("0");
                List_10_Customers_Value.add("0");
            }
        } else {
            // Both branches give 1002 and the same log line, so null and "NoConnect" end up
            // handled alike.
            if("NoConnect".equals(jsonStr))
            {
                Customers_Max_10_ErrNo = 1002;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }else {
                Customers_Max_10_ErrNo = 1002;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }
    }

    /**
     * Same flow as the customer fetch, grouped by the "D.i_code" column and writing the item
     * fields.
     */
    public void GetDataofMax_10_Items() throws JSONException, Exception {
        Items_Max_10_ErrNo = 1001;
        ListSpecific_Column_Max_10_Items_Value = new ArrayList<String>();
        List_10_Items_Value = new ArrayList<String>();
        ListSpecific_Column_Max_10_Items_Value.clear();
        List_10_Items_Value.clear();
        DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
        WsPublicVar wsPublicVar=new WsPublicVar(this);
        String MethodsUrl = wsPublicVar.GetSummaryProfitUrl(Op_Id,"D.i_code");
        ServiceHandler sh = new ServiceHandler();
        String jsonStr = sh.makeServiceCall(MethodsUrl,
                1);
        if (jsonStr != null && !jsonStr.equals("NoConnect")) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject Obj = jsonObj.getJSONObject("_Result");
            Items_Max_10_ErrNo = Obj.getInt("_ErrNo");
            Items_Max_10_ErrMsg = Obj.getString("_ErrMsg");
            if(Items_Max_10_ErrNo==0) {
                contacts = jsonObj.getJSONArray("_SummaryProfitOBojct");
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);

                    ListSpecific_Column_Max_10_Items_Value.add(c.getString
                            ("_Grp_Code"));

                    List_10_Items_Value.add(f.format(c.getDouble(
                            "_Net_Pl_Amt")));
                }
            }else if(Items_Max_10_ErrNo==1){

                ListSpecific_Column_Max_10_Items_Value.add("0");
                List_10_Items_Value.add("0");
            }
        } else {
            if("NoConnect".equals(jsonStr))
            {
                Items_Max_10_ErrNo = 1002;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }else {
                Items_Max_10_ErrNo = 1002;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }
    }

    /**
     * Same flow as the customer fetch, grouped by the "M.rep_code" column and writing the rep
     * fields.
     */
    public void GetDataofMax_10_Rep_code() throws JSONException, Exception {
        Rep_code_Max_10_ErrNo = 1001;
        ListSpecific_Column_Max_10_Rep_code_Value = new ArrayList<String>();
        List_10_Rep_code_Value = new ArrayList<String>();
        ListSpecific_Column_Max_10_Rep_code_Value.clear();
        List_10_Rep_code_Value.clear();
        DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
        WsPublicVar wsPublicVar=new WsPublicVar(this);
        String MethodsUrl = wsPublicVar.GetSummaryProfitUrl(Op_Id,"M.rep_code");
        ServiceHandler sh = new ServiceHandler();
        String jsonStr = sh.makeServiceCall(MethodsUrl,
                1);
        if (jsonStr != null && !jsonStr.equals("NoConnect")) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject Obj = jsonObj.getJSONObject("_Result");
            Rep_code_Max_10_ErrNo = Obj.getInt("_ErrNo");
            Rep_code_Max_10_ErrMsg = Obj.getString("_ErrMsg");
            if(Rep_code_Max_10_ErrNo==0) {
                contacts = jsonObj.getJSONArray("_SummaryProfitOBojct");
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);

                    ListSpecific_Column_Max_10_Rep_code_Value.add(c.getString
                            ("_Grp_Code"));

                    List_10_Rep_code_Value.add(f.format(c.getDouble(
                            "_Net_Pl_Amt")));
                }
            }else if(Rep_code_Max_10_ErrNo==1){

                ListSpecific_Column_Max_10_Rep_code_Value.add("0");
                List_10_Rep_code_Value.add("0");
            }
        } else {
            if("NoConnect".equals(jsonStr))
            {
                Rep_code_Max_10_ErrNo = 1002;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }else {
                Rep_code_Max_10_ErrNo = 1002;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }
    }

    /**
     * Reads an eight-digit year-month-day string with no separators and rewrites it with dashes,
     * in the yyyy-MM-dd layout. Both formats use US symbols so the digits stay ASCII.
     */
    public String GetDateFormatForSQLServer(String sDate)
    {
        SimpleDateFormat dateFormat =new SimpleDateFormat("yyyyMMdd",Locale.US);

        Date myDate = null;
        try {
            myDate = dateFormat.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat timeFormat =new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        String finalDate = timeFormat.format(myDate);

        return  finalDate;

    }
    /**
     * Every alert uses the activity title as its heading. status is passed through unchanged to
     * AlertDialogManager.
     */
    public void ShowMsg(String msg, boolean status)
    {
        alert.showAlertDialog(Top10Profit_Activity.this, titel,
                msg, getString(R.string.msg_Btn_Ok), status);
    }
    /**
     * Label i and amount i become bar i; both loops are bounded by the label list. For example,
     * labels ["A","B"] with amounts ["10.00",".50"] give BarEntry(10.0,0) and BarEntry(0.5,1).
     */
    private BarData generateMax_10_Items(String Char_Title) {

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<String>();


        for (int i = 0; i < ListSpecific_Column_Max_10_Items_Value.size(); i++) {
            xVals.add(ListSpecific_Column_Max_10_Items_Value.get(i)
            );
        }
        for (int i = 0; i < ListSpecific_Column_Max_10_Items_Value.size(); i++) {
            float val = Float.parseFloat(List_10_Items_Value.get(i).toString());
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet set1;

        set1 = new BarDataSet(yVals1, Char_Title);
        // Leaves 35% of each bar's slot as a gap between bars.
        set1.setBarSpacePercent(35f);
        // Each grouping uses a different palette index (11, 9, 7), so the three charts are told
        // apart by colour.
        set1.setColor(ColorTemplate.MONTH_COLORS[11]);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData cd = new BarData(xVals, dataSets);
        // Hides the numbers drawn above bars; values show through the marker view instead.
        cd.setDrawValues(false);
        return cd;
    }

    /**
     * Same construction as the item chart, over the rep-code lists.
     */
    private BarData generateMax_10_Rep_code(String Char_Title) {

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<String>();


        for (int i = 0; i < ListSpecific_Column_Max_10_Rep_code_Value.size(); i++) {
            xVals.add(ListSpecific_Column_Max_10_Rep_code_Value.get(i)
            );
        }
        for (int i = 0; i < ListSpecific_Column_Max_10_Rep_code_Value.size(); i++) {
            float val = Float.parseFloat(List_10_Rep_code_Value.get(i).toString());
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet set1;

        set1 = new BarDataSet(yVals1, Char_Title);
        set1.setBarSpacePercent(35f);
        set1.setColor(ColorTemplate.MONTH_COLORS[9]);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData cd = new BarData(xVals, dataSets);
        cd.setDrawValues(false);
        return cd;
    }

    /**
     * Same construction as the item chart, over the customer lists. Cp_Char_Title becomes the
     * dataset label.
     */
    private BarData generateMax_10_Customers(String Char_Title) {

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<String>();


        for (int i = 0; i < ListSpecific_Column_Max_10_Customers_Value.size(); i++) {
            xVals.add(ListSpecific_Column_Max_10_Customers_Value.get(i)
            );
        }
        for (int i = 0; i < ListSpecific_Column_Max_10_Customers_Value.size(); i++) {
            float val = Float.parseFloat(List_10_Customers_Value.get(i).toString());
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet set1;

        set1 = new BarDataSet(yVals1, Char_Title);
        set1.setBarSpacePercent(35f);
        set1.setColor(ColorTemplate.MONTH_COLORS[7]);


        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData cd = new BarData(xVals, dataSets);
        cd.setDrawValues(false);
        return cd;
    }

    /**
     * Inflates the menu holding the Update action handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update, menu);
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Update runs a new task instance, since an AsyncTask can execute only once. The new task
        // refetches all three groupings and rebuilds the chart list.
        if (item.getItemId() == R.id.m_Update) {
            GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
            GeneralDataBojctTask.execute();
        } else if(item.getItemId()==android.R.id.home)
        {
            finish();
        }

        // Returns true for every item, so unknown items are consumed too.
        return true;
    }
    int ActiveNo=0;
    int DbYear=0;
    String ServerName="";
    String TNS_Server_Name="";
    String TNS_Host="";
    int TNS_Port=0;
    int User_No=0;
    String PeriodFieldName="";
    /**
     * Set in onCreate from the intent. It chooses the title and is passed into every service URL.
     */
    int Op_Id=0;
    String PeriodCaption="";
    String Field_Name="";
    /**
     * Dataset label used by all three bar charts. It stays empty unless Op_Id is 7 or 8.
     */
    String Cp_Char_Title="";
}
