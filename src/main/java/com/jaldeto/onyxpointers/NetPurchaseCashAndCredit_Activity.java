/*
 * Fetches net purchase figures, split into cash and credit, from a web service and shows them as
 * bar charts in a list. The locale is applied before the layout is inflated. It is read from a
 * stored language, and the fallback passed in is the device language when that is Arabic and
 * English otherwise. On create and on the update menu item, an AsyncTask runs two calls in the
 * background, one for totals and one for monthly rows, and each call leaves its values and a
 * status code in activity fields. onPostExecute reads those codes on the UI thread, raises alerts
 * for failures and adds one chart item for each call that ended with code 0 or 1. It then binds
 * those items to an adapter that asks each item for its own view.
 */
package com.jaldeto.onyxpointers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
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

public class NetPurchaseCashAndCredit_Activity extends MainBase {

    /**
     * Used here only in onCreate, to read the stored language.
     */
    GlobalVar DashPref;

    ListView lv;
    /**
     * Chart items for the list view, replaced on every completed fetch.
     */
    ArrayList<ChartItem> list;

    /**
     * Totals from the last totals call; if the service returns several rows, only the last row's
     * values remain because each loop pass overwrites them.
     */
    Double Net_Cash_Purchase=0.0;
    Double Net_Credit_Purchase=0.0;

    /**
     * Parallel lists filled by the monthly call, where index i of each refers to the same month;
     * amounts are kept as formatted strings and parsed back to floats when charted.
     */
    ArrayList<String> ListNet_Cash_Purchase ,ListNet_Credit_Purchase,ListPeriod;

    /**
     * Status of the totals call: 1001 is set before each call and stays if it throws early, server
     * codes replace it, and 1002 means no usable reply; onPostExecute treats 0 and 1 as success.
     */
    int NetPurchaseCashAndCredit_ErrNo = 1001;
    String NetPurchaseCashAndCredit_ErrMsg = "";

    /**
     * Same scheme as the totals status, for the monthly call.
     */
    int NetPurchaseCashAndCredit_Monthly_ErrNo = 1001;
    String NetPurchaseCashAndCredit_Monthly_ErrMsg = "";

    /**
     * Becomes 1001 when either fetch throws; the message is kept for the alert shown after the
     * charts.
     */
    int Gen_ErrNo = 0;
    String Gen_ErrMsg = "";

    AlertDialogManager alert;

    MyMarkerView mv;

    String titel="";
    String BarChartTitle="";

    String lng = "";
    String LngReturned="";
    String DefultLng="";
    /**
     * 0 when the stored language is Arabic, 1 for any other.
     */
    int LangFlag=0;

    /**
     * Last JSON array parsed, shared by both fetch methods.
     */
    JSONArray contacts=null;
    /**
     * Month caption plus a space, prefixed to every monthly x-axis label.
     */
    String MonthCaption="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DashPref=new GlobalVar(this);

            // Only ar and en are kept; any other device language, for example fr, falls back to
            // en.
            DefultLng = Locale.getDefault().getLanguage();
            if (!DefultLng.equals("ar") && !DefultLng.equals("en")){
                DefultLng = "en";
            }
            LngReturned = DashPref.GetCurrentLng(DefultLng);
            if (LngReturned.equals("ar")) {
                LangFlag=0;
            } else {
                LangFlag=1;
            }
            // Must run before setContentView and the getString calls below so layout and titles
            // resolve in the chosen language.
            setLocale(LngReturned);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            setContentView(R.layout.activity_listview_gen_chart);

            alert = new AlertDialogManager();

            lv = (ListView) findViewById(R.id.listGenView);

            list = new ArrayList<>();
            titel=getString(R.string.Menu_Net_Purchase_by_Payment_Methods);
            setTitle(titel);
            MonthCaption= getString(R.string.Cp_Month)+" ";

            mv = new MyMarkerView(this, R.layout.custom_marker_view);

            // The first load starts at once; the task shows a blocking progress dialog while it
            // runs.
            GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
            GeneralDataBojctTask.execute();
        }catch (Exception ex){ ex.getMessage();
        }
    }

    /**
     * Replaces the locale on this activity's resource configuration, so later resource lookups use
     * the given language.
     */
    public void setLocale(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang);
        res.updateConfiguration(conf, dm);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can bring back the system locale, so the chosen language is
        // applied again.
        setLocale(LngReturned);
    }

    /**
     * Converts an eight-digit yyyyMMdd string to dashed yyyy-MM-dd, both parsed and formatted with
     * US symbols so digits stay ASCII.
     */
    public String GetDateFormatForSQLServer(String sDate){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date myDate = null;
        try {
            myDate = dateFormat.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        String finalDate = timeFormat.format(myDate);
        return finalDate;
    }

    public void GetDataofNetPurchaseCashAndCredit() throws JSONException ,Exception{
        // Reset first so a success code from an earlier refresh cannot survive a call that throws
        // before the server code is read.
        NetPurchaseCashAndCredit_ErrNo = 1001;
        String MethodsUrl = null;
        MethodsUrl = new WsPublicVar(this).GetNetPurchaseUrl(7);
        ServiceHandler sh = new ServiceHandler();
        String jsonStr = sh.makeServiceCall(MethodsUrl, 1);
        // A null reply and the "NoConnect" marker both end as code 1002, which onPostExecute
        // reports as a connection error.
        if (jsonStr != null && !jsonStr.equals("NoConnect")) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject Obj = jsonObj.getJSONObject("_Result");
            NetPurchaseCashAndCredit_ErrNo = Obj.getInt("_ErrNo");
            NetPurchaseCashAndCredit_ErrMsg = Obj.getString("_ErrMsg");
            // Code 0 carries rows; code 1 zeroes the totals so the chart shows empty bars; any
            // other code leaves the previous totals untouched.
            if (NetPurchaseCashAndCredit_ErrNo == 0) {
                contacts = jsonObj.getJSONArray("_PurchaseOBojct");
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);
                    Net_Cash_Purchase = c.getDouble("_Net_Cash_Pur");
                    Net_Credit_Purchase = c.getDouble("_Net_Credit_Pur");
                }
            } else if (NetPurchaseCashAndCredit_ErrNo == 1) {
                Net_Cash_Purchase = 0.0;
                Net_Credit_Purchase = 0.0;
            }
        }else if ("NoConnect".equals(jsonStr)) {
            NetPurchaseCashAndCredit_ErrNo=1002;
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        } else {
            NetPurchaseCashAndCredit_ErrNo=1002;
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
    }

    public void GetDataofNetPurchaseCashAndCreditMonthly() throws JSONException ,Exception{
        NetPurchaseCashAndCredit_Monthly_ErrNo = 1001;
        // New lists on every call so months from an earlier refresh do not pile up.
        ListNet_Cash_Purchase=new ArrayList<String>();ListNet_Credit_Purchase=new ArrayList<String>();
        ListPeriod=new ArrayList<String>();
        ListNet_Cash_Purchase.clear();ListNet_Credit_Purchase.clear();ListPeriod.clear();

        // The pattern gives two decimals with a point separator in any locale, so Float.parseFloat
        // can read it back: 1234.567 becomes "1234.57" and 0.5 becomes ".50".
        DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
        String MethodsUrl = null;
        MethodsUrl = new WsPublicVar(this).GetNetPurchaseUrl(8);
        ServiceHandler sh = new ServiceHandler();
        String jsonStr = sh.makeServiceCall(MethodsUrl, 1);
        if (jsonStr != null && !jsonStr.equals("NoConnect")) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject Obj = jsonObj.getJSONObject("_Result");
            NetPurchaseCashAndCredit_Monthly_ErrNo = Obj.getInt("_ErrNo");
            NetPurchaseCashAndCredit_Monthly_ErrMsg = Obj.getString("_ErrMsg");
            if (NetPurchaseCashAndCredit_Monthly_ErrNo == 0) {
                contacts = jsonObj.getJSONArray("_PurchaseOBojct");
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);
                    // Each pass adds to all three lists, keeping them the same length for the
                    // chart loops.
                    ListPeriod.add(c.getString("_Month_Period"));
                    ListNet_Cash_Purchase.add(f.format(c.getDouble("_Net_Cash_Pur")));
                    ListNet_Credit_Purchase.add(f.format(c.getDouble("_Net_Credit_Pur")));
                }
            } else if (NetPurchaseCashAndCredit_Monthly_ErrNo == 1) {
                // Code 1 yields one placeholder month labelled "0" with zero amounts, so the
                // monthly chart still draws one group.
                ListPeriod.add("0");
                ListNet_Cash_Purchase.add("0");
                ListNet_Credit_Purchase.add("0");
            }
        }else if ("NoConnect".equals(jsonStr)) {
            NetPurchaseCashAndCredit_Monthly_ErrNo=1002;
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        } else {
            NetPurchaseCashAndCredit_Monthly_ErrNo=1002;
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
    }

    /**
     * Every alert uses the activity title; status is passed through unchanged to the alert
     * manager.
     */
    public void ShowMsg(String msg,boolean status){
        alert.showAlertDialog(this, titel,
                msg, getString(R.string.msg_Btn_Ok),status);
    }

    /**
     * Builds a chart with a single unlabeled x slot where cash and credit each have one entry at
     * index 0, so they appear as a pair of grouped bars.
     */
    private BarData generateNetPurchaseCashAndCredit() {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("");
        float val;
        DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
        // Rounding goes through the two-decimal format before parsing, for example 1234.567
        // becomes 1234.57f.
        val=Float.parseFloat(f.format(Net_Cash_Purchase));yVals1.add(new BarEntry(val, 0));
        val=Float.parseFloat(f.format(Net_Credit_Purchase));yVals2.add(new BarEntry(val, 0));

        BarDataSet set1 = new BarDataSet(yVals1,getString(R.string.Char_Title_Cash));
        set1.setBarSpacePercent(35f);
        set1.setColor(Color.rgb(119, 166, 100));//Cash
        BarDataSet set2 = new BarDataSet(yVals2, getString(R.string.Char_Title_Credit));
        set2.setColor(Color.rgb(255, 190, 120));//Credit
        set2.setBarSpacePercent(35f);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);
        BarData cd = new BarData(xVals, dataSets);
        // Bar values are not drawn on the bars.
        cd.setDrawValues(false);
        return cd;
    }

    /**
     * Builds grouped bars with one x slot per month: labels come from the caption plus the period,
     * and entry index i matches label i in both sets.
     */
    private BarData generateNetPurchaseCashAndCreditMonthly() {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        int i;
        for (i = 0; i < ListPeriod.size() ; i++) {
            xVals.add(MonthCaption+ListPeriod.get(i));
        }
        float val;
        for (i = 0; i < ListPeriod.size() ; i++) {
            // Strings here were produced by the monthly fetch's US-symbol format, so parsing does
            // not depend on the device locale.
            val=Float.parseFloat(ListNet_Cash_Purchase.get(i).toString());
            yVals1.add(new BarEntry( val, i));
        }
        for (i = 0; i < ListPeriod.size() ; i++) {
            val=Float.parseFloat(ListNet_Credit_Purchase.get(i).toString());
            yVals2.add(new BarEntry( val, i));
        }
        BarDataSet set1 = new BarDataSet(yVals1,getString(R.string.Char_Title_Cash));
        set1.setBarSpacePercent(35f);
        set1.setColor(Color.rgb(119, 166, 100));//Cash
        BarDataSet set2 = new BarDataSet(yVals2, getString(R.string.Char_Title_Credit));
        set2.setColor(Color.rgb(255, 190, 120));//Credit
        set2.setBarSpacePercent(35f);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);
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
        // Update starts a fresh fetch task; the home arrow closes the activity.
        if (item.getItemId() == R.id.m_Update) {
            GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
            GeneralDataBojctTask.execute();
        } else if (item.getItemId() == android.R.id.home) {finish();}
        return true;
    }

    private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog;
        @Override
        protected Void doInBackground(String... params) {
            // Only the general and monthly codes are reset here; the totals method resets its own
            // code at its start.
            Gen_ErrNo=0; NetPurchaseCashAndCredit_Monthly_ErrNo=1001;
            try {
                // Totals run first, so an exception there skips the monthly call, whose code stays
                // 1001 and adds no chart.
                GetDataofNetPurchaseCashAndCredit();
                GetDataofNetPurchaseCashAndCreditMonthly();
            } catch (JSONException e) {
                e.printStackTrace();Gen_ErrNo=1001;Gen_ErrMsg=e.getMessage();
            } catch (Exception e) {
                // Falls back to toString when the message is null, giving the later contains
                // checks a string to test.
                e.printStackTrace();Gen_ErrNo=1001;Gen_ErrMsg=e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The spinner is dismissed before any alert or chart update.
            progressDialog.dismiss();
            try {
                list = new ArrayList<ChartItem>();

                // 1002: no answer from the service
                if (NetPurchaseCashAndCredit_ErrNo == 1002 || NetPurchaseCashAndCredit_Monthly_ErrNo == 1002) {
                    ShowMsg(getString(R.string.msg_Error_Connection), false);
                } else {
                    //-------------------------------No-DB------------------------------
                    if (NetPurchaseCashAndCredit_ErrNo != 0 && NetPurchaseCashAndCredit_ErrNo != 1) {
                        if (NetPurchaseCashAndCredit_ErrNo == 100) {
                            ShowMsg(getString(R.string.msg_Db_not_Found) + "\n" + NetPurchaseCashAndCredit_ErrNo, false);
                        } else if (NetPurchaseCashAndCredit_ErrNo == 10) {
                            ShowMsg(NetPurchaseCashAndCredit_ErrMsg + "\n" + NetPurchaseCashAndCredit_ErrNo, false);
                        }
                    } else {
                        BarChartTitle=getString(R.string.Menu_Net_Purchase_by_Payment_Methods);
                        list.add(new BarChartItem(generateNetPurchaseCashAndCredit(), NetPurchaseCashAndCredit_Activity.this,BarChartTitle,1));
                    }
                    if (NetPurchaseCashAndCredit_Monthly_ErrNo != 0 && NetPurchaseCashAndCredit_Monthly_ErrNo != 1) {
                        if (NetPurchaseCashAndCredit_Monthly_ErrNo == 100) {
                            ShowMsg(getString(R.string.msg_Db_not_Found) + "\n" + NetPurchaseCashAndCredit_Monthly_ErrNo, false);
                        } else if (NetPurchaseCashAndCredit_Monthly_ErrNo == 10) {
                            ShowMsg(NetPurchaseCashAndCredit_Monthly_ErrMsg + "\n" + NetPurchaseCashAndCredit_Monthly_ErrNo, false);
                        }
                    } else {
                        BarChartTitle=getString(R.string.Menu_Net_Purchase_by_Payment_Methods)+" "+getString(R.string.Char_Title_Monthly);
                        list.add(new BarChartItem(generateNetPurchaseCashAndCreditMonthly(), NetPurchaseCashAndCredit_Activity.this,BarChartTitle,1));
                    }

                    // The adapter is replaced only when at least one chart was built; otherwise
                    // the list keeps the previous adapter and its charts.
                    if (list.size() > 0) {
                        ChartDataAdapter cda = new ChartDataAdapter(NetPurchaseCashAndCredit_Activity.this, list);
                        lv.setAdapter(cda);
                    }
                    // General exceptions are reported after the charts are bound; messages naming
                    // a failed connect or send map to the connection text.
                    if (Gen_ErrNo == 1001) {
                        if (Gen_ErrMsg.contains("failed to connect") || Gen_ErrMsg.contains("sendto failed")) {
                            ShowMsg(getString(R.string.msg_Error_Connection), false);
                        } else {
                            ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo, false);
                        }
                    }
                }
            }catch (Exception ex){ShowMsg(ex.getMessage(), false);}
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(NetPurchaseCashAndCredit_Activity.this);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    /**
     * Delegates view creation and view type to each ChartItem instead of inflating rows itself.
     */
    private class ChartDataAdapter extends ArrayAdapter<ChartItem> {
        public ChartDataAdapter(Context context, List<ChartItem> objects) {
            super(context, 0, objects);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is handed to the item so it can reuse a recycled view of the same type.
            return getItem(position).getView(position, convertView, getContext());
        }
        @Override
        public int getItemViewType(int position) {
            return getItem(position).getItemType();
        }
        @Override
        public int getViewTypeCount() {
            // ListView indexes its recycling pools by view type, so this count must exceed every
            // value getItemType returns.
            return 3;
        }
    }

}
