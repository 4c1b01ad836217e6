/*
 * Fetches net sales figures grouped by month, half-year or quarter from a web service and shows
 * them as a pie chart and two bar charts in a list. onCreate sets the language, reads the saved
 * connection settings, picks the period key and title from Op_Id, then starts a background task;
 * the refresh menu item starts the same task again. The task fills four parallel string lists
 * through GetDataofNetSales off the UI thread, then on the UI thread turns them into chart items
 * or shows an alert. The result code in Gen_ErrNo, a field shared by both threads, decides which
 * of these happens.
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

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jaldeto.chart.BarChartItem;
import com.jaldeto.chart.ChartItem;
import com.jaldeto.chart.PieChartItem;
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

public class NetSalesByPeriod_Activity extends MainBase {

    /**
     * Result code passed from the background fetch to onPostExecute: 0 and 1 build charts, 1002
     * shows a connection message, 1001 shows a message built from Gen_ErrMsg, and 100 and 10 show
     * their own alerts; any other value shows nothing.
     */
    int Gen_ErrNo=0;
    String Gen_ErrMsg="";
    int Branch_No=0;
    String titel="";

    ArrayList<ChartItem> list ;

    String LineChartTitle="";
    String BarChartTitle="";
    String PieChartTitle="";
    String MonthCaption="";

    GlobalVar DashPref;

    String lng ="";
    String LngReturned="";
    String DefultLng="";
    int LangFlag=0; // 0: AR   1: EN


    String Cp_Date="";
    String Cp_Until_Date="";

    // ----------------------------------------------
    int ActiveNo = 0;
    int DbYear=0;
    String ServerName="";
    String TNS_Server_Name="",TNS_Host="";
    int TNS_Port=0,User_No=0;

    // Show Alert Msg
    AlertDialogManager alert;


    JSONArray contacts = null;
    /**
     * Parallel lists, one entry per period at the same index; the chart builders loop over
     * ListPeriod's size and read the other three by that index, so all four must keep the same
     * length. Amounts are kept as formatted strings and parsed back to float.
     */
    ArrayList<String> ListPeriod,ListSales,ListRt_Sales,ListNet_Sales;
    ListView lv;

    // Quarterly, Half Year, Monthly
    String PeriodFieldName="";
    /**
     * Set from the intent extra and used both to pick PeriodFieldName and to build the service
     * URL; for any value other than 3, 5 or 7 the period key, caption and title stay empty.
     */
    int Op_Id =0;

    MyMarkerView mv;

    String PeriodCaption="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // To Full Screen >>>
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);


            // Retrieve Current Lng From GlobalLng

            DashPref = new GlobalVar(this);
            // Get Defult Languag Of Mobile
            DefultLng = Locale.getDefault().getLanguage();
            // Any device language other than Arabic or English falls back to English before it is
            // passed as the default for the saved preference.
            if(DefultLng.equals("ar")==false && DefultLng.equals("en")==false){
                DefultLng = "en" ;
            }
            // End Get Defult Languages

            // Get Default Lng or From Pref
            LngReturned = DashPref.GetCurrentLng(DefultLng);
            // Only "ar" counts as Arabic; any other returned value is treated as English.
            if (LngReturned.equals("ar"))
            {
                LangFlag = 0 ;

            } else {
                LangFlag =1;
            }
            // Applied before setContentView so the layout and the getString calls below use the
            // chosen language.
            setLocale(LngReturned);

            // End Retrieve Current Lng From GlobalLng

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The extra is a string and is parsed here; if it is missing or not numeric the
                // exception goes to the catch at the end of onCreate and the rest of setup,
                // including setContentView, is skipped.
                Op_Id = Integer.parseInt(extras.getString("Op_Id"));

            }

            // For Arrow Back in Title >>>
            getActionBar().setDisplayHomeAsUpEnabled(true);


            /*
             * Op_Id =3 ===> Monthly
             * Op_Id =5 ===> Half Year
             * Op_Id =7 ===> Quarterly
             */

            setContentView(R.layout.activity_listview_gen_chart);

            // Saved settings come back as strings and are parsed to int, so a non-numeric stored
            // value also ends setup through the catch below.
            Branch_No =Integer.parseInt(DashPref.GetBranchNo("1"));

            ActiveNo = Integer.parseInt(DashPref.GetActiveNo("1"));
            DbYear = Integer.parseInt(DashPref.GetYearNo("1"));
            ServerName = DashPref.GetServerName("");
            TNS_Server_Name =DashPref.GetTNS_Server_Name("");
            TNS_Host = DashPref.GetTNS_Host("");
            TNS_Port =Integer.parseInt(DashPref.GetTNS_Port("1521"));
            User_No = Integer.parseInt(DashPref.GetUserNo("1"));

            // Show Alert Msg
            alert = new AlertDialogManager();
            // For ListView
            lv = (ListView)  findViewById(R.id.listGenView);

            list = new ArrayList<ChartItem>();

            // Each period type sets three things together: the chart caption, the JSON key read
            // for each row's label, and the window title; for example Op_Id 5 reads "_Haf_Prd"
            // from every row.
            if (Op_Id ==3){
                MonthCaption=getString(R.string.Char_Title_Monthly);
                PeriodFieldName="_Month_Period";
                titel=getString(R.string.Cp_NetSales) + " " + getString(R.string.Char_Title_Monthly);
            }
            else  if (Op_Id ==5){
                MonthCaption=getString(R.string.Char_Title_Half);
                PeriodFieldName="_Haf_Prd";
                titel=getString(R.string.Cp_NetSales) + " " + getString(R.string.Char_Title_Half);
            }
            else if (Op_Id ==7){
                MonthCaption=getString(R.string.Char_Title_Quarter);
                PeriodFieldName="_Qtr_Prd";
                titel=getString(R.string.Cp_NetSales) + " " + getString(R.string.Char_Title_Quarter) ;
            }

            setTitle(titel);

            // Custom marker view for the charts
            mv = new MyMarkerView(this, R.layout.custom_marker_view);

            // Call WS Method
            GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
            // The network call runs in the task's background method; charts and alerts are
            // produced later in its onPostExecute on the UI thread.
            GeneralDataBojctTask.execute();


        }catch (Exception ex){
            // Any setup exception is swallowed here without a log or message.
            ex.getMessage();
        }


    }

    // For Language
    public void setLocale(String lang) {
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Replaces the locale in the resources' configuration and pushes it back, so later
        // resource lookups use the chosen language.
        conf.locale = new Locale(lang);
        res.updateConfiguration(conf, dm);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the chosen language after a configuration change such as rotation.
        setLocale(LngReturned);
    }
    // For Language End

    public void GetDataofNetSales() throws JSONException,Exception {
        // Preset to the generic error code; each branch below, or the task's catch on an
        // exception, sets the final value.
        Gen_ErrNo=1001;


        // Fresh lists on every call, so a refresh replaces the previous results instead of
        // appending to them.
        ListPeriod= new ArrayList<>() ;
        ListSales= new ArrayList<>() ;
        ListRt_Sales= new ArrayList<>() ;
        ListNet_Sales= new ArrayList<>() ;
        ListPeriod.clear();
        ListSales.clear();
        ListRt_Sales.clear();
        ListNet_Sales.clear();



        // Two decimals with a dot separator in the US locale, so Float.parseFloat in the chart
        // builders can read the strings back on any device locale; for example 1234.5 becomes
        // "1234.50" and 0.5 becomes ".50", which parseFloat still reads as 0.5.
        DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));

        WsPublicVar wsPublicVar = new WsPublicVar(this);
        String MethodsUrl= wsPublicVar.GetNetSalesUrl(Op_Id);

        // Creating service handler class instance
        ServiceHandler sh = new ServiceHandler();

        // Making a request to url and getting response
        String jsonStr = sh.makeServiceCall(MethodsUrl, 1);

        // Three outcomes: a JSON body, the "NoConnect" marker, or null; the last two both end with
        // 1002.
        if (jsonStr != null && jsonStr.equals("NoConnect")==false) {


            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject Obj = jsonObj.getJSONObject("_Result");
            // The server's own error code is copied into Gen_ErrNo, and rows are read only when it
            // is 0.
            Gen_ErrNo = Obj.getInt("_ErrNo");
            Gen_ErrMsg = Obj.getString("_ErrMsg");

            if (Gen_ErrNo == 0) {


                // Getting JSON Array node
                contacts = jsonObj.getJSONArray("_NetSalesOBojct");



                // looping through All Contacts
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);


                    // Each row gives its label under PeriodFieldName and three amounts; a missing
                    // key throws JSONException, which the task turns into 1001.
                    ListPeriod.add(c.getString(PeriodFieldName));
                    ListSales.add(f.format(c.getDouble("_Sales")));
                    ListRt_Sales.add(f.format(c.getDouble("_Rt_Sales")));
                    ListNet_Sales.add(f.format(c.getDouble("_Net_Sales")));


                }
            }
            else if (Gen_ErrNo == 1)
            {
                // Error code 1 yields a single placeholder row of zeros, so the charts still draw
                // one period labelled "0".
                ListPeriod.add("0");ListSales.add("0");ListRt_Sales.add("0");ListNet_Sales.add("0");

            }
        }
        else if ("NoConnect".equals(jsonStr)){

            Gen_ErrNo=1002;
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        else {


            Gen_ErrNo=1002;
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

    }

    /**
     * Converts yyyyMMdd to yyyy-MM-dd. If parsing fails the stack trace is printed and myDate
     * stays null, so the format call then throws.
     */
    public String GetDateFormatForSQLServer(String sDate){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date myDate = null;
        try {
            myDate = dateFormat.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String finalDate = timeFormat.format(myDate);//finalDate = 2012-02-22  for input date format 20120222
        return  finalDate;
    }
    /**
     * Uses the window title as the dialog title and the status flag is passed through unchanged.
     */
    public void ShowMsg(String msg,boolean status){
        // Show Alert Msg
        alert.showAlertDialog(NetSalesByPeriod_Activity.this,titel,msg,getString(R.string.msg_Btn_Ok),status);
    }

    // Pie chart (Net Sales):
    private PieData generateNetSalesOnlyCircle() {

        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();

        int i;
        for (i=0;i<ListPeriod.size();i++)
            xVals.add(ListPeriod.get(i));

        for (i=0;i<ListPeriod.size();i++)
        {
            // Slices use the absolute value, so a period whose returns exceed its sales still gets
            // a slice of that size; "-250.00" becomes 250.
            float val= Math.abs(Float.parseFloat(ListNet_Sales.get(i).toString()));
            entries.add(new Entry(val, i));
        }

        PieDataSet d = new PieDataSet(entries, "");
        // space between slices
        d.setSliceSpace(2f);

        d.setColors(ColorTemplate.MONTH_COLORS);


        PieData cd = new PieData(xVals, d);
        return cd;
    }

    // BarChart (Net_Sales Only):
    private BarData generateNetSalesOnly() {

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();

        ArrayList<String> xVals = new ArrayList<String>();

        int i;
        for (i=0;i<ListPeriod.size();i++)
            xVals.add(ListPeriod.get(i));


        for (i=0;i<ListPeriod.size();i++)
        {

            // The x index i ties each bar to the label at the same position in xVals.
            float val = Float.parseFloat(ListNet_Sales.get(i).toString());
            yVals1.add(new BarEntry(val, i));

        }


        BarDataSet set1;

        set1 = new BarDataSet(yVals1, getString(R.string.Cp_NetSales));
        set1.setBarSpacePercent(35f);
        // A different color from the three-series chart below, which uses entries 0 to 2.
        set1.setColor(ColorTemplate.MONTH_COLORS[8]);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();

        dataSets.add(set1);


        BarData cd = new BarData(xVals, dataSets);
        cd.setDrawValues(false);
        return cd;
    }

    // BarChart (Sales, Return, Net Sales)
    private BarData generateNetSales() {

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();

        int i;
        for (i=0;i<ListPeriod.size();i++)
            xVals.add(ListPeriod.get(i));

        // The three series share x indices, so each period shows sales, returns and net sales as a
        // group of bars.
        for (i=0;i<ListPeriod.size();i++)
        {


            float val = Float.parseFloat(ListSales.get(i).toString());
            yVals1.add(new BarEntry(val, i));

        }
        for (i=0;i<ListPeriod.size();i++)
        {


            float val = Float.parseFloat(ListRt_Sales.get(i).toString());
            yVals2.add(new BarEntry(val, i));

        }

        for (i=0;i<ListPeriod.size();i++)
        {


            float val = Float.parseFloat(ListNet_Sales.get(i).toString());
            yVals3.add(new BarEntry(val, i));

        }



        BarDataSet set1, set2 , set3;

        set1 = new BarDataSet(yVals1, getString(R.string.Cp_Sales));
        set1.setBarSpacePercent(35f);
        set1.setColor(ColorTemplate.MONTH_COLORS[0]);


        set2 = new BarDataSet(yVals2, getString(R.string.Cp_Return));
        set2.setColor(ColorTemplate.MONTH_COLORS[1]);
        set2.setBarSpacePercent(35f);

        set3 = new BarDataSet(yVals3, getString(R.string.Cp_NetSales));
        set3.setColor(ColorTemplate.MONTH_COLORS[2]);
        set3.setBarSpacePercent(35f);


        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();

        dataSets.add(set1);

        dataSets.add(set2);

        dataSets.add(set3);


        BarData cd = new BarData(xVals, dataSets);
        cd.setDrawValues(false);
        return cd;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_update, menu);

        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each refresh runs a new task; its onPostExecute rebuilds the chart list and the adapter.
        if (item.getItemId() == R.id.m_Update)
        {
            // Reload the data
            GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
            GeneralDataBojctTask.execute();
        }
        else if (item.getItemId() == android.R.id.home) {

            // The action bar's up arrow, enabled in onCreate, closes the activity.
            finish();

        }

        return true;
    }

    /**
     * Each ChartItem draws its own row view; the adapter only hands over the item and its type so
     * the ListView can recycle rows per chart type.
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
            // ListView requires every getItemType value to lie in 0 to this count minus one, so
            // any new chart type must keep within it or raise it.
            return 3; // we have 3 different item-types
        }
    }

    private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> {

        private ProgressDialog progressDialog;
        @Override
        protected Void doInBackground(String... arg0) {
            try {
                // Any exception from the fetch or JSON parsing ends as 1001 with its message in
                // Gen_ErrMsg for onPostExecute.
                GetDataofNetSales();
            }
            catch (JSONException ex){
                ex.printStackTrace();
                Gen_ErrNo=1001;
                Gen_ErrMsg=ex.getMessage();

            }
            catch (Exception ex){
                ex.printStackTrace();
                Gen_ErrNo=1001;
                // Falls back to toString when there is no message, so this path does not leave a
                // null for the contains checks in onPostExecute.
                Gen_ErrMsg=ex.getMessage() != null ? ex.getMessage() : ex.toString();

            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Dismissed first so any alert below is not shown under the spinner.
            progressDialog.dismiss();
            try{

                // A new list each run; the adapter is only replaced below when it has items, so
                // after an error the ListView keeps the charts from the last successful run.
                list = new ArrayList<ChartItem>();
                if (Gen_ErrNo==1002){
                    ShowMsg(getString(R.string.msg_Error_Connection),false);
                } else if (Gen_ErrNo==0 || Gen_ErrNo==1){

                    PieChartTitle =getString(R.string.Cp_NetSales) + " " + MonthCaption;
                    //Pie
                    list.add(new PieChartItem(generateNetSalesOnlyCircle(), NetSalesByPeriod_Activity.this,PieChartTitle));


                    // BarChart Net Sales
                    BarChartTitle =getString(R.string.Cp_NetSales) + " " + MonthCaption;
                    list.add(new BarChartItem(generateNetSalesOnly(), NetSalesByPeriod_Activity.this,BarChartTitle,1));

                    // BarChart
                    BarChartTitle =getString(R.string.Cp_Sales) + " " + MonthCaption;
                    // The title reads as Sales here because this chart holds sales, returns and
                    // net sales together.
                    list.add(new BarChartItem(generateNetSales(), NetSalesByPeriod_Activity.this,BarChartTitle,1));

                } else if (Gen_ErrNo==100){
                    ShowMsg(getString(R.string.msg_Db_not_Found) + "\n" + Gen_ErrNo,false);

                } else if (Gen_ErrNo==10 ){
                    ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo,false);
                }
                if (list.size()>0){
                    ChartDataAdapter cda = new ChartDataAdapter(NetSalesByPeriod_Activity.this, list);
                    lv.setAdapter(cda);


                }
                // Checked after the adapter step; exception messages containing "failed to
                // connect" or "sendto failed" are shown as the usual connection error instead of
                // the raw text.
                if ( Gen_ErrNo==1001){
                    if (Gen_ErrMsg.contains("failed to connect")==true || Gen_ErrMsg.contains("sendto failed")==true) {
                        ShowMsg(getString(R.string.msg_Error_Connection),false);
                    }
                    else {
                        ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo,false);
                    }

                }
            }
            catch (Exception ex){
                // Catches failures while building charts, such as an amount string that does not
                // parse, and shows the message as an alert.
                ShowMsg(ex.getMessage(),false);
            }

        }
        @Override
        protected void onPreExecute() {
            // A non-cancelable spinner that blocks the screen until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(NetSalesByPeriod_Activity.this);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.show();
        }
        @Override
        protected void onProgressUpdate(Void... values) { }
    }
}
