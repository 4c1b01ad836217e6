/*
 * Fetches two ranked purchase-amount lists from a web service and shows each one as a bar chart in
 * a ListView. One list is grouped by vendor code and the other by item code. onCreate sets the
 * language and reads Op_Id from the intent extras, which chooses the JSON amount key (Field_Name)
 * and the screen title, then starts GeneralDataBojctCallWS. That task calls the vendor fetch and
 * then the item fetch off the UI thread. Each fetch fills a pair of parallel label/value lists and
 * sets an error-code field, and onPostExecute reads those shared fields to build charts or show
 * alerts. The update menu item runs the same task again.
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
import android.view.MenuInflater;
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

public class Top10Purchase_Activity extends MainBase {

    GlobalVar DashPref;

    MyMarkerView mv;
    AlertDialogManager alert;
    ListView lv;
    ArrayList<ChartItem> list;

    /**
     * Holds the JSON row array from the latest response; each fetch method overwrites it.
     */
    JSONArray contacts = null;

    // for Vendor Coulmn
    ArrayList<String> ListSpecific_Column_Max_10_Vendors_Value;
    /**
     * Holds the formatted amounts in the same order as the vendor labels; index i of both lists
     * describes one bar.
     */
    ArrayList<String> List_10_Vendors_Value;
    /**
     * Holds the vendor fetch status. 1001 means the fetch started but did not finish parsing, 1002
     * means no response, and 0, 1, 10 and 100 come from the service's _ErrNo.
     */
    int Vendors_Max_10_ErrNo = 0;
    String Vendors_Max_10_ErrMsg = "";

    //for Items Coulmn
    ArrayList<String> ListSpecific_Column_Max_10_Items_Value;
    /**
     * Holds the item amounts, parallel to the item labels in the same way as the vendor lists.
     */
    ArrayList<String> List_10_Items_Value;
    int Items_Max_10_ErrNo = 0;
    String Items_Max_10_ErrMsg = "";

    //for Spinner
    Spinner sp_Specific_Column;

    /**
     * Is set to 1001 when either fetch throws; Gen_ErrMsg then carries the exception text that
     * onPostExecute inspects.
     */
    int Gen_ErrNo = 0;
    String Gen_ErrMsg = "";
    int Branch_No = 0;
    String titel = "";
    String LineChartTitle = "";
    String BarChartTitle = "";
    String PieChartTitle = "";
    String MonthCaption = "";
    String lng = "";
    String LngReturned = "";
    String DefultLng = "";
    int LangFlag = 0;
    String Cp_Date = "", Cp_Until_Date = "";
    int ActiveNo = 0;
    int DbYear = 0;
    String ServerName = "";
    String TNS_Server_Name = "";
    String TNS_Host = "";
    int TNS_Port = 0;
    int User_No = 0;
    String PeriodFieldName = "";
    int Op_Id = 0;
    String PeriodCaption = "";
    /**
     * Holds the JSON key for each row's amount. For an Op_Id other than 10, 11 or 12 it stays
     * empty, so every row lookup throws and the task reports the failure through Gen_ErrNo.
     */
    String Field_Name = "";
    String Cp_Char_Title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            DashPref = new GlobalVar(this);
            DefultLng = Locale.getDefault().getLanguage();
            // Any device language other than Arabic or English falls back to English before being
            // offered as the default.
            if (!DefultLng.equals("ar") && !DefultLng.equals("en")) {
                DefultLng = "en";
            }
            // A language saved in GlobalVar takes precedence over the device default passed here.
            LngReturned = DashPref.GetCurrentLng(DefultLng);
            if (LngReturned.equals("ar"))
                LangFlag = 0;
            else
                LangFlag = 1;
            // Applied before setContentView and getString, so the layout and titles resolve in the
            // chosen language.
            setLocale(LngReturned);


            Bundle b = getIntent().getExtras();
            if (b != null) {
                // Op_Id arrives as a string extra. If it is absent or not numeric, parseInt throws
                // and the outer catch swallows it, which skips the rest of the setup.
                Op_Id = Integer.parseInt(b.getString("Op_Id"));
            }

            getActionBar().setDisplayHomeAsUpEnabled(true);
            setContentView(R.layout.activity_listview_gen_chart);

            alert = new AlertDialogManager();
            lv = (ListView) findViewById(R.id.listGenView);

            list = new ArrayList<ChartItem>();

            // Op_Id 10, 11 and 12 select the net, gross and return purchase amount keys, together
            // with the matching title.
            if (Op_Id == 10) {
                Cp_Char_Title = getString(R.string.Menu_Max_Net_Purchase_by_Specific_Column);
                Field_Name = "_Net_Pur_Amt";
                titel = getString(R.string.Menu_Max_Net_Purchase_by_Specific_Column);
            } else if (Op_Id == 11) {
                Cp_Char_Title = getString(R.string.Menu_Max_Purchase_by_Specific_Column);
                Field_Name = "_Pur_Amt";
                titel = getString(R.string.Menu_Max_Purchase_by_Specific_Column);
            } else if (Op_Id == 12) {
                Cp_Char_Title = getString(R.string.Menu_Max_Return_Purchase_by_Specific_Column);
                Field_Name = "_Rt_Pur_Amt";
                titel = getString(R.string.Menu_Max_Return_Purchase_by_Specific_Column);
            }
            setTitle(titel);

            // create marker to display box when values are selected
            mv = new MyMarkerView(this, R.layout.custom_marker_view);

            // Started only after lv and the marker exist, because onPostExecute sets the adapter
            // on lv.
            GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
            GeneralDataBojctTask.execute();

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Replaces the locale in the shared Resources configuration, so later string and layout
     * lookups use lang.
     */
    public void setLocale(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang);
        res.updateConfiguration(conf, dm);
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        // Reapplies the stored language because a configuration change would otherwise bring back
        // the system locale.
        setLocale(LngReturned);
    }

    // Get Data Of Max_10_Vendors Method
    public void GetDataofMax_10_Vendors() throws JSONException, Exception {

        // Starts at 1001, so if anything below throws before _ErrNo is read, the code stays 1001.
        // onPostExecute then draws no vendor chart and relies on Gen_ErrNo for the message.
        Vendors_Max_10_ErrNo = 1001;
        ListSpecific_Column_Max_10_Vendors_Value = new ArrayList<String>();
        List_10_Vendors_Value = new ArrayList<String>();
        ListSpecific_Column_Max_10_Vendors_Value.clear();
        List_10_Vendors_Value.clear();
        // Produces two decimals with a dot whatever the device locale, so Float.parseFloat can
        // read the value back later; 1234.5 gives "1234.50" and 0.5 gives ".50".
        DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
        WsPublicVar wsPublicVar = new WsPublicVar(this);
        // "M.V_Code" is the grouping column handed to the URL builder; the item fetch passes
        // "D.I_Code" instead.
        String MethodsUrl = wsPublicVar.GetNetPurchaseUrl(Op_Id,
                "M.V_Code");
        ServiceHandler sh = new ServiceHandler();
        String jsonStr = sh.makeServiceCall(MethodsUrl,
                1);
        // ServiceHandler signals a failed connection with the literal "NoConnect"; any other
        // non-null string is parsed as JSON.
        if (jsonStr != null && jsonStr.equals("NoConnect") == false) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject Obj = jsonObj.getJSONObject("_Result");
            Vendors_Max_10_ErrNo = Obj.getInt("_ErrNo");
            Vendors_Max_10_ErrMsg = Obj.getString("_ErrMsg");
            // On _ErrNo 0 each row adds its _Grp_Code label and its Field_Name amount. On _ErrNo 1
            // a single "0"/"0" pair is stored, so the chart still draws one zero bar.
            if (Vendors_Max_10_ErrNo == 0) {
                contacts = jsonObj.getJSONArray("_PurchaseOBojct");
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);
                    ListSpecific_Column_Max_10_Vendors_Value.add(c.getString("_Grp_Code"));// as String
                    List_10_Vendors_Value.add(f.format(c.getDouble(Field_Name)));// as double
                }
            } else if (Vendors_Max_10_ErrNo == 1) {
                ListSpecific_Column_Max_10_Vendors_Value.add("0");
                List_10_Vendors_Value.add("0");
            }
        } else {
            // A null response and "NoConnect" are both recorded as 1002, which makes onPostExecute
            // show only the connection error.
            if ("NoConnect".equals(jsonStr)) {
                Vendors_Max_10_ErrNo = 1002;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            } else {
                Vendors_Max_10_ErrNo = 1002;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }
    }

    // Get Data Of Max_10_Items Method
    public void GetDataofMax_10_Items() throws JSONException, Exception {

        // Mirrors the vendor fetch step by step but writes to the item fields, so the two results
        // can fail independently.
        Items_Max_10_ErrNo = 1001;
        ListSpecific_Column_Max_10_Items_Value = new ArrayList<String>();
        List_10_Items_Value = new ArrayList<String>();
        ListSpecific_Column_Max_10_Items_Value.clear();
        List_10_Items_Value.clear();
        DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
        WsPublicVar wsPublicVar = new WsPublicVar(this);
        String MethodsUrl = wsPublicVar.GetNetPurchaseUrl(Op_Id,
                "D.I_Code");
        ServiceHandler sh = new ServiceHandler();
        String jsonStr = sh.makeServiceCall(MethodsUrl,
                1);
        if (jsonStr != null && jsonStr.equals("NoConnect") == false) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject Obj = jsonObj.getJSONObject("_Result");
            Items_Max_10_ErrNo = Obj.getInt("_ErrNo");
            Items_Max_10_ErrMsg = Obj.getString("_ErrMsg");
            if (Items_Max_10_ErrNo == 0) {
                contacts = jsonObj.getJSONArray("_PurchaseOBojct");
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);
                    ListSpecific_Column_Max_10_Items_Value.add(c.getString("_Grp_Code"));// as String
                    List_10_Items_Value.add(f.format(c.getDouble(Field_Name)));// as double
                }
            } else if (Items_Max_10_ErrNo == 1) {
                ListSpecific_Column_Max_10_Items_Value.add("0");
                List_10_Items_Value.add("0");
            }
        } else {
            if ("NoConnect".equals(jsonStr)) {
                Items_Max_10_ErrNo = 1002;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            } else {
                Items_Max_10_ErrNo = 1002;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }
    }

    // To Change Date Format for SQL Server
    public String GetDateFormatForSQLServer(String sDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
                Locale.US);
        Date myDate = null;
        try {
            myDate = dateFormat.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);
        String finalDate = timeFormat.format(myDate);

        return finalDate;
    }

    // Show Message Method
    public void ShowMsg(String msg, boolean status) {
        alert.showAlertDialog(
                this,
                titel,
                msg,
                getString(R.string.msg_Btn_Ok), status);
    }

    /**
     * Is created again for each run, because an AsyncTask instance can execute only once.
     */
    private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> {

        private ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... params) {
            // Clears the error from any earlier run. Setting the item code to 1001 first matters
            // because a vendor fetch exception skips the item fetch, which would otherwise leave
            // the previous run's item status in place.
            Gen_ErrNo = 0; Items_Max_10_ErrNo = 1001;
            try {
                // Runs in sequence, so an exception from the vendor fetch means the item fetch
                // never runs.
                GetDataofMax_10_Vendors();
                GetDataofMax_10_Items();
            } catch (JSONException e) {
                e.printStackTrace();
                Gen_ErrNo = 1001;
                Gen_ErrMsg = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                Gen_ErrNo = 1001;
                // Falls back to toString when there is no message, because onPostExecute calls
                // contains on Gen_ErrMsg and would fail on null.
                Gen_ErrMsg = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed first, so even a failure below does not leave the non-cancelable dialog
            // blocking the screen.
            progressDialog.dismiss();
            try {
                //for Columan Compare ItemS
                list = new ArrayList<ChartItem>();
                // If either request got no response, no chart is drawn and only the connection
                // message appears.
                if ((Vendors_Max_10_ErrNo != 1002
                        && Items_Max_10_ErrNo != 1002)) {
                    // Codes 0 and 1 both produce a chart. 1001 falls through every branch here,
                    // leaving its report to the Gen_ErrNo block below.
                    if ((Vendors_Max_10_ErrNo == 0
                            || Vendors_Max_10_ErrNo == 1)) {
                        BarChartTitle = getString(R.string.Char_Title_Max_10_Vendor);
                        list.add(new BarChartItem(generateMax_10_Vendors(Cp_Char_Title),
                                Top10Purchase_Activity.this, BarChartTitle, 1));
                    } else if (Vendors_Max_10_ErrNo == 100) { // Db not
                        // Found
                        ShowMsg(getString(R.string.msg_Db_not_Found)
                                + "\n"
                                + Vendors_Max_10_ErrNo, false);
                    } else if (Vendors_Max_10_ErrNo == 10) { // Error from
                        // WS
                        ShowMsg(Vendors_Max_10_ErrMsg
                                + "\n"
                                + Vendors_Max_10_ErrNo, false);
                    }
                    if ((Items_Max_10_ErrNo == 0
                            || Items_Max_10_ErrNo == 1)) {
                        BarChartTitle = getString(R.string.Char_Title_Max_10_Items);
                        list.add(new BarChartItem(generateMax_10_Items(Cp_Char_Title),
                                Top10Purchase_Activity.this, BarChartTitle, 1));
                    } else if (Items_Max_10_ErrNo == 100) { // Db not
                        // Found
                        ShowMsg(getString(R.string.msg_Db_not_Found)
                                + "\n"
                                + Items_Max_10_ErrNo, false);
                    } else if (Items_Max_10_ErrNo == 10) { // Error from
                        // WS
                        ShowMsg(Items_Max_10_ErrMsg
                                + "\n"
                                + Items_Max_10_ErrNo, false);
                    }
                    // When neither chart was built, the ListView keeps its previous adapter and so
                    // keeps showing the charts from the last successful run.
                    if (list.size() > 0) {
                        ChartDataAdapter cda = new ChartDataAdapter(
                                Top10Purchase_Activity.this, list);
                        lv.setAdapter(cda);
                    }
                    // to print General Errors
                    if (Gen_ErrNo == 1001) {
                        // Matches the exception text of common socket failures so they get the
                        // localized connection message instead of raw text.
                        if (Gen_ErrMsg.contains("failed to connect")
                                || Gen_ErrMsg.contains("sendto failed")) {
                            ShowMsg(
                                    getString(R.string.msg_Error_Connection),
                                    false);
                        } else {
                            ShowMsg(Gen_ErrMsg
                                    + "\n"
                                    + Gen_ErrNo, false);
                        }
                    }
                } else {
                    ShowMsg(getString(R.string.msg_Error_Connection), false);
                }


            } catch (Exception ex) {
                // Catches failures while building the charts, such as a value string that
                // Float.parseFloat rejects.
                ShowMsg(ex.getMessage(), false);
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog is non-cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(Top10Purchase_Activity.this);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    // ListView adapter that displays different layouts according to the
    // chartType in the ChartItems
    private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

        public ChartDataAdapter(Context context, List<ChartItem> objects) {
            // The resource id 0 is never inflated, because getView hands the whole view to each
            // ChartItem.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItem(position).getView(position, convertView,
                    getContext());
        }

        @Override
        public int getItemViewType(int position) {
            // The ListView recycles convertView only between rows of the same type, so each
            // ChartItem must report its own type here.
            return getItem(position).getItemType();
        }

        @Override
        public int getViewTypeCount() {
            // getItemType must return a value from 0 to 2 to fit within this count.
            return 3; // we have 3 different item-types
        }
    }

    // Generate data for Max_10_Items
    private BarData generateMax_10_Items(String Char_Title) {

        // Bar i sits at x-index i under label i. The value list is read with the label list's
        // indices, so the two lists must have the same length.
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> colors = new ArrayList<String>();
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < ListSpecific_Column_Max_10_Items_Value.size(); i++) {
            xVals.add(ListSpecific_Column_Max_10_Items_Value.get(i)); // x-Axis
        }

        for (int i = 0; i < ListSpecific_Column_Max_10_Items_Value.size(); i++) {
            float val = Float.parseFloat((List_10_Items_Value.get(i).toString()));
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet set1 = new BarDataSet(yVals1, Char_Title);
        set1.setBarSpacePercent(35f);
        // Color index 11 is used here and index 7 for vendors, so the two charts can be told
        // apart.
        set1.setColor(ColorTemplate.MONTH_COLORS[11]);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData cd = new BarData(xVals, dataSets);
        // Hides the number drawn above each bar; the MyMarkerView created in onCreate is the
        // component meant for showing selected values.
        cd.setDrawValues(false);

        return cd;
    }

    // Generate data for Max_10_Vendors
    private BarData generateMax_10_Vendors(String Char_Title) {

        // Builds the vendor chart in the same way as the item chart, pairing label i with amount
        // i.
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> colors = new ArrayList<String>();
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < ListSpecific_Column_Max_10_Vendors_Value.size(); i++) {
            xVals.add(ListSpecific_Column_Max_10_Vendors_Value.get(i)); // x-Axis
        }

        for (int i = 0; i < ListSpecific_Column_Max_10_Vendors_Value.size(); i++) {
            float val = Float.parseFloat((List_10_Vendors_Value.get(i).toString()));
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet set1 = new BarDataSet(yVals1, Char_Title);
        set1.setBarSpacePercent(35f);
        set1.setColor(ColorTemplate.MONTH_COLORS[7]);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData cd = new BarData(xVals, dataSets);
        // Turns off the value text on the vendor bars, matching the item chart.
        cd.setDrawValues(false);
        return cd;
    }

    // Create Option Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        // Supplies the m_Update item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_update, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_Update) {
            // Reruns both fetches and rebuilds both charts from scratch.
            GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
            GeneralDataBojctTask.execute();
        } else if (item.getItemId() == android.R.id.home) {
            // The action bar up arrow enabled in onCreate simply closes this screen.
            finish();
        }
        // Returns true for every item, so a selection never passes on to the superclass.
        return true;
    }
}
