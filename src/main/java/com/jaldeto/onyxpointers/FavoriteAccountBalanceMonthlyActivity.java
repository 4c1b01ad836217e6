/*
 * Fetches one account's, customer's or vendor's monthly balances from a web service and draws them
 * as a single-series bar chart. onCreate reads the code, name and Op_Id extras, applies the chosen
 * language, builds the titles, configures the chart and starts GeneralDataBojctCallWS. That task
 * shows a spinner, runs GetDataofAccountsBalancesMonthly off the UI thread, and then reads
 * Gen_ErrNo on the UI thread to either draw the chart or show an alert. The two month and balance
 * lists and the status fields are shared between the background fetch and the UI callbacks, and
 * the Update menu item runs the same task again.
 */
package com.jaldeto.onyxpointers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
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
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jaldeto.chart.ChartItem;
import com.jaldeto.gen.MyMarkerView;
import com.jaldeto.gen.ServiceHandler;
import com.jaldeto.gen.WsPublicVar;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAccountBalanceMonthlyActivity extends MainBase{
    int CurrentMonth_ErrNo = 1001;
    String CurrentMonth_ErrMsg = "";
    /**
     * Status of the latest fetch: 0 means rows arrived, 1 means a reply with no rows, 1002 means
     * no usable reply, and 1001 means an exception or an unset result; 100 and 10 are other server
     * codes that onPostExecute reports.
     */
    int Gen_ErrNo = 0;
    String Gen_ErrMsg = "";
    int Branch_No = 0;
    /**
     * Parallel lists in which index i of each holds the month number and the formatted balance of
     * the same record; each fetch replaces both lists.
     */
    ArrayList<String> ListMonth_Value;
    ArrayList<String> ListBlnc_Amt_Value;

    Typeface tf;
    ListView lv;
    TextView  tvBarChartTitle ;
    String titel = "";

    String  LineChartTitle = "";
    String BarChartTitle = "";
    String PieChartTitle = "";
    String MonthCaption ="";

    ArrayList<ChartItem> list ;


    String lng ="";
    String LngReturned ="";
    String DefultLng = "";
    /**
     * Set to 0 for Arabic and to 1 for any other language.
     */
    int LangFlag = 0 ;

    String Cp_Date = "";
    String Cp_Until_Date = "" ;
    int ActiveNo = 0;

    int DbYear=0;

    String ServerName="" ;
    String TNS_Server_Name="";
    String TNS_Host="";
    int TNS_Port = 0;
    int User_No=0 ;
    JSONArray contacts = null;
    GlobalVar DashPref;

    BarChart mChart;

    MyMarkerView mv;
    String A_codeValue ="" ;
    String A_NameValue ="" ;
    /**
     * Op_Id comes from the extras and picks the entity kind (3, 6 or 9); it is also passed to the
     * URL builder.
     */
    int Op_Id = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try{
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);


            DashPref = new GlobalVar(this);
            // The device language is read first, and then the default locale is forced to US.
            // Because of this, the DecimalFormat in the fetch writes '.' as the decimal mark, and
            // Float.parseFloat in the chart code can read it.
            DefultLng = Locale.getDefault().getLanguage();
            Locale.setDefault(Locale.US);

            // Any language other than Arabic or English falls back to English, so "fr" becomes
            // "en" before it is passed on.
            if(!DefultLng.equals("ar") && !DefultLng.equals("en")){  DefultLng = "en"; }

            LngReturned= DashPref.GetCurrentLng(DefultLng);

            if(LngReturned.equals("ar"))
                LangFlag = 0;
            else
                LangFlag = 1 ;
            // The language must be applied before setContentView and the getString calls below, so
            // that resources load in that language.
            setLocale(LngReturned);

            mv= new MyMarkerView(this, R.layout.custom_marker_view);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                A_codeValue = extras.getString("A_codeValue");
                A_NameValue = extras.getString("A_NameValue");
                // A missing or non-numeric Op_Id makes parseInt throw; the outer catch then skips
                // the rest of onCreate, including the layout and the fetch.
                Op_Id =  Integer.parseInt(extras.getString("Op_Id"));
            }
            getActionBar().setDisplayHomeAsUpEnabled(true);

            setContentView(R.layout.list_item_barchart_single);

            // Op_Id 3, 6 or 9 picks the title and the caption prefix; any other value leaves both
            // empty. For example, Op_Id 6 with code "C01" and name "North" gives the Cp_Customer
            // text + " : C01  North".
            if(Op_Id ==3)
            {
                titel = getString(R.string.Favorite_Account_Balance_Monthly);
                BarChartTitle = getString(R.string.Cp_Account) + " : "+ A_codeValue + "  " +A_NameValue;
            }
            else if(Op_Id==6)
            {
                titel = getString(R.string.Favorite_Customers_Balance_Monthly);
                BarChartTitle =getString(R.string.Cp_Customer) + " : "+ A_codeValue + "  " +A_NameValue;
            }
            else if(Op_Id ==9)
            {
                titel = getString(R.string.Favorite_Vendors_Balance_Monthly);
                BarChartTitle = getString(R.string.Cp_Vendor) + " : "+ A_codeValue + "  " +A_NameValue;
            }

            setTitle(titel);

            // Loaded from the app assets and applied to the labels of both axes.
            tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

            mChart = (BarChart) findViewById(R.id.chart);

            mChart.setMarkerView(mv);

            tvBarChartTitle  = (TextView) findViewById(R.id.tvBarChartTitle);

            mChart.setDescription("");

            mChart.setDrawGridBackground(false);
            mChart.setDrawBarShadow(false);

            mChart.setMarkerView(mv);

            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);
            xAxis.setSpaceBetweenLabels(2);

            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setTypeface(tf);
            leftAxis.setLabelCount(5);
            leftAxis.setSpaceTop(20f); // 20% space above the highest value
            // The axis range follows the data instead of being fixed at zero, and leaves 20%
            // headroom above the highest bar.
            leftAxis.setStartAtZero(false);

            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setTypeface(tf);
            rightAxis.setLabelCount(5);
            rightAxis.setSpaceTop(20f); // 20% space above the highest value
            rightAxis.setStartAtZero(false);
            // The right axis mirrors the left axis's settings but hides its labels, so values are
            // printed on one side only.
            rightAxis.setDrawLabels(false);

            // ShowMsg uses alert, so it must exist before the task finishes. Starting the task
            // last ensures that the chart, the title view and MonthCaption are ready for
            // onPostExecute.
            alert = new AlertDialogManager();

            list = new ArrayList<ChartItem>();

            // Prefix for the x labels, so month "3" becomes the Cp_Month text followed by " 3".
            MonthCaption = getString(R.string.Cp_Month) + " ";

            GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
            GeneralDataBojctTask.execute();

        }catch (Exception exc) {exc.getMessage();}
    }
    /**
     * Sets the locale on the app's resource configuration so that later resource lookups resolve
     * in the given language.
     */
    public  void setLocale(String lang){
        Resources res;
        DisplayMetrics dm;
        Configuration conf;
        res = getResources();
        dm = res.getDisplayMetrics();
        conf = res.getConfiguration();
        conf.locale = new Locale(lang);

        res.updateConfiguration(conf, dm);

    }

    /**
     * A configuration change delivers a new configuration, so the chosen language is applied again
     * on top of it.
     */
    @Override
    public  void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        setLocale(LngReturned);
    }
    /**
     * Reformats an eight-digit yyyyMMdd string into the dashed yyyy-MM-dd form, with both patterns
     * pinned to the US locale.
     */
    public String GetDateFormatForSQLServer(String sDate) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd",Locale.US);

        Date myDate = null;
        try {
            myDate = dateFormat.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        String finalDate = timeFormat.format(myDate); // Date Format yyyy-MM-dd

        return finalDate;
    }

    //*****************************************************Get Accounts Balances Monthly ********************************************
    public boolean GetDataofAccountsBalancesMonthly() throws    JSONException, Exception {
        Boolean result = false;
        String MethodsUrl = "";
        // Starts at 1001; each branch of the reply check below then overwrites it.
        Gen_ErrNo = 1001;
        ListMonth_Value = new ArrayList<String>();
        ListBlnc_Amt_Value = new ArrayList<String>();

        ListMonth_Value.clear();
        ListBlnc_Amt_Value.clear();

        // Forces two decimals and uses no grouping, so 1234.5 becomes "1234.50" and 0.456 becomes
        // ".46"; Float.parseFloat accepts both forms later.
        DecimalFormat f = new DecimalFormat("##.00");
        WsPublicVar  wsPublicVar = new WsPublicVar(this);
        MethodsUrl = wsPublicVar.GetFavoriteAccountBalanceUrl(Op_Id,A_codeValue);

        // Creating service handler class instance
        ServiceHandler sh =new ServiceHandler();
        // Making a request to url and getting response
        String jsonStr = sh.makeServiceCall(MethodsUrl, 1);

        // A null reply and the "NoConnect" marker both end as 1002; only other text is parsed as
        // JSON.
        if (jsonStr != null && !jsonStr.equals("NoConnect")) {

            JSONObject jsonObj = new JSONObject(jsonStr);
            // "_Result" holds the status. If it or the rows array is missing, a JSONException is
            // thrown, which doInBackground turns into 1001.
            JSONObject Obj =jsonObj.getJSONObject("_Result");
            Gen_ErrNo = Obj.getInt("_ErrNo");
            Gen_ErrMsg = Obj.getString("_ErrMsg");

            if (Gen_ErrNo == 0) {

                contacts = jsonObj.getJSONArray("_FavoriteAccountBalanceOBojct");

                for (int i = 0; i < contacts.length(); i++) {

                    JSONObject c = contacts.getJSONObject(i);

                    ListMonth_Value.add(c.getString("_Month_No"));
                    ListBlnc_Amt_Value.add( f.format(c.getDouble("_Blnc_Amt")));
                }
            }
            else if(Gen_ErrNo == 1){
                ListMonth_Value.add("0");
                ListBlnc_Amt_Value.add("0");
            }
        } else if("NoConnect".equals(jsonStr)){
            Gen_ErrNo = 1002;
        }
        else {
            Gen_ErrNo = 1002;
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return result;
    }
    //***********************************************************************************************************

    AlertDialogManager alert;

    /**
     * Shows an alert titled with the screen title; status is passed through to AlertDialogManager
     * unchanged.
     */
    public void ShowMsg(String msg,boolean status){
        alert.showAlertDialog(FavoriteAccountBalanceMonthlyActivity.this,this.titel,msg,getString(R.string.msg_Btn_Ok),status);
    }

    //******************************************************* Data of balances for monthly column chart ****************************************
    private BarData generateDataOfBalancesMonthly(){

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();

        String Balance_Cap="";
        float Balance_Val ;


        // Label i and entry i must describe the same month; the entry's second argument is the x
        // index that ties it to xVals.get(i).
        for (int i = 0; i <ListMonth_Value.size(); i++) {
            xVals.add(MonthCaption + ListMonth_Value.get(i));

        }

        for (int i = 0; i < ListMonth_Value.size() ; i++) {
            // Parses the text produced by the "##.00" format, for example "1234.50" becomes
            // 1234.5f.
            Balance_Val = Float.parseFloat(ListBlnc_Amt_Value.get(i).toString());
            yVals1.add(new BarEntry(Balance_Val, i));
        }
        Balance_Cap =getString(R.string.c_columnBalanceLocal);

        BarDataSet set1 ;
        BarData cd ;

        set1 = new BarDataSet(yVals1, Balance_Cap);

        set1.setBarSpacePercent(35f);
        // Index 11 of the library's MONTH_COLORS palette gives every bar one fixed colour.
        set1.setColor(ColorTemplate.MONTH_COLORS[11]);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        cd = new BarData(xVals, dataSets);

        cd.setDrawValues(false);

        return cd;

    }
    //************************************************************************************************************************************
    private void generateDataOfBalancesMonthly1(){

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();

        String Balance_Cap="";
        float Balance_Val ;


        for (int i = 0; i <ListMonth_Value.size(); i++) {
            xVals.add(MonthCaption + ListMonth_Value.get(i));

        }

        for (int i = 0; i < ListMonth_Value.size() ; i++) {
            Balance_Val = Float.parseFloat(ListBlnc_Amt_Value.get(i).toString());
            yVals1.add(new BarEntry(Balance_Val, i));
        }
        Balance_Cap =getString(R.string.c_columnBalanceLocal);

        BarDataSet set1 ;
        BarData cd ;

        set1 = new BarDataSet(yVals1, Balance_Cap);

        set1.setBarSpacePercent(35f);
        set1.setColor(ColorTemplate.MONTH_COLORS[11]);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        cd = new BarData(xVals, dataSets);

        cd.setDrawValues(false);

        mChart.setData(cd);

        // Turns off value text on every data set now held by the chart, not only the one just
        // built.
        for(DataSet<?> set : mChart.getData().getDataSets())
                    set.setDrawValues(false);

        // Bars grow upward over 700 ms; invalidate then forces a redraw with the new data.
        mChart.animateY(700);

        mChart.invalidate();

    }
    //************************************************************************************************************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    //***********************************************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // A new task is created on each tap, because an AsyncTask instance can be executed only
        // once.
        if (id == R.id.m_Update) {

            GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
            GeneralDataBojctTask.execute();
        }
        // The Up arrow enabled in onCreate closes the screen; every item, handled or not, returns
        // true.
        if (id==android.R.id.home) {
            finish();
            return true;
        }

        return true;
    }

    // Async Task to access the web
    private class GeneralDataBojctCallWS extends  AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog ;


        @Override
        protected Void doInBackground(String... params) {
            try {
                GetDataofAccountsBalancesMonthly();

            } catch (JSONException e) {
                Gen_ErrNo = 1001;
                Gen_ErrMsg = e.getMessage();
                e.printStackTrace();
            }catch (Exception exc){
                exc.printStackTrace();
                Gen_ErrNo = 1001;
                // Falling back to toString keeps Gen_ErrMsg non-null when an exception has no
                // message, because onPostExecute calls contains on it.
                Gen_ErrMsg = exc.getMessage() != null ? exc.getMessage() : exc.toString();
            }
            return null;
        }

        /**
         * Dismisses the spinner first and then branches on Gen_ErrNo. A code outside the handled
         * set shows nothing.
         */
        @Override
        protected void onPostExecute(Void result) {
            /*Update the UI*/

            progressDialog.dismiss();

            if(Gen_ErrNo ==1002){
                ShowMsg(getString(R.string.msg_Error_Connection),false);
            } else if(Gen_ErrNo ==0 || Gen_ErrNo ==1){

                // Codes 0 and 1 both draw, because code 1 has already put a single zero bar into
                // the lists.
                tvBarChartTitle.setText(BarChartTitle);

                generateDataOfBalancesMonthly1();
            } else if(Gen_ErrNo ==100){
                ShowMsg(getString(R.string.msg_Db_not_Found)+ "\n" + Gen_ErrNo,false);
            } else if(Gen_ErrNo ==10){
                ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo,false);
            } else if(Gen_ErrNo ==1001){

                // Low-level socket failure texts are shown as the friendly connection message; any
                // other exception text is shown raw together with the code.
                if(Gen_ErrMsg.contains("failed to connect") ||  Gen_ErrMsg.contains("sendto failed")){
                    ShowMsg(getString(R.string.msg_Error_Connection),false);
                }else
                    ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo,false);

            }

        }

        @Override
        protected void onPreExecute() {
            // Showing progress dialog before making http request
            progressDialog =  new ProgressDialog(FavoriteAccountBalanceMonthlyActivity.this);
            // The spinner cannot be dismissed by the user, so it stays until onPostExecute closes
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.show();

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }//End class
    //*******************************************************************************
//******************************************************Class ChartDataAdapter*********************************************************************

    private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

        /**
         * Passes 0 as the layout resource because each ChartItem supplies its own view.
         */
        public ChartDataAdapter(Context context, List<ChartItem> objects) {
            super(context, 0, objects);
        }

        /**
         * Rendering is delegated to the item, which may reuse convertView for an item of the same
         * type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // return the chart item's view
            return getItem(position).getView(position, convertView, getContext());
        }

        @Override
        public int getItemViewType(int position) {
            // return the views type
            return getItem(position).getItemType();
        }

        /**
         * Every ChartItem's getItemType must return a value from 0 to 2, because ListView recycles
         * views per type within this count.
         */
        @Override
        public int getViewTypeCount() {
            return 3; // we have 3 different item-types
        }
    }//ChartDataAdapter

}
