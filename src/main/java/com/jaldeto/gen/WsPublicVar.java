/*
 * Builds request URLs for a remote HTTP service from connection and session settings. The
 * constructor reads branch, activity, year, server, user, TNS and language values from a GlobalVar
 * preference wrapper into fields and derives the base Url. Each Get...Url method then appends an
 * endpoint name and a query string built from those fields plus any arguments. No method here
 * re-reads the preferences, so the URLs carry the values held when the instance was built.
 */
package com.jaldeto.gen;

import android.content.Context;
import android.net.Uri;

import com.jaldeto.onyxpointers.GlobalVar;

public class WsPublicVar {
    /**
     * Base address that ends in a slash, so endpoint names are appended to it directly; the
     * constructor sets it from ServerName.
     */
    public String Url = "";

    int ActiveNo = 0;
    int DbYear = 0;
    String ServerName = "";
    int Branch_No = 0;

    int UserId = 0;

    /**
     * Database connection details that go to the service as the Server_Name, Host and Port query
     * values; nothing here connects with them.
     */
    String TNS_Server_Name = "";
    String TNS_Host = "";
    int TNS_Port = 0;

    // 1 for Arabic, 2 for any other language
    int Lnag_No = 0;

    Context context;
    GlobalVar DashPref;

    /**
     * Integer.parseInt throws NumberFormatException if a stored branch, activity, year, user or
     * port value is not a whole number, so construction fails instead of yielding URLs.
     */
    public WsPublicVar(Context c) {
        context = c;
        DashPref = new GlobalVar(context);
        Branch_No = (Integer.parseInt(DashPref.GetBranchNo("1")));
        ActiveNo = (Integer.parseInt(DashPref.GetActiveNo("1")));
        DbYear = (Integer.parseInt(DashPref.GetYearNo("1")));
        ServerName = DashPref.GetServerName("");
        UserId = (Integer.parseInt(DashPref.GetUserNo("1")));

        TNS_Server_Name = DashPref.GetTNS_Server_Name("");
        TNS_Host = DashPref.GetTNS_Host("");
        TNS_Port = (Integer.parseInt(DashPref.GetTNS_Port("1521")));

        // The comparison is case-sensitive, so any stored value other than exactly "ar", such as
        // "AR", gives 2.
        if (DashPref.GetCurrentLng("ar").equals("ar"))
            Lnag_No = 1;
        else
            Lnag_No = 2;

        Url = "http://" + ServerName + "/WebOnyxPointers/Service1.svc/";
    }

    public String GetReceiptsAndExpensesUrl()
    {
        // Most methods below reuse this parameter order: YearNo, ActvieNo, Branch_No, Server_Name,
        // Host, Port, User_No. Example with DbYear 5, ActiveNo 1, Branch_No 2, port 1521 and user
        // 7:
        // "...GetReceiptsAndExpenses?YearNo=5&ActvieNo=1&Branch_No=2&Server_Name=...&Host=...&Port=1521&User_No=7".
        return Url + "GetReceiptsAndExpenses?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No +
                "&Server_Name="+ TNS_Server_Name + "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId ;
    }

    public String GetProfitAndLostMonthlyUrl()
    {
        return Url + "GetProfitAndLostMonthly?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No +
                "&Server_Name="+ TNS_Server_Name + "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId ;
    }

    public String GetCheckLogInUrl(String uPassword)
    {
        // Uri.encode percent-encodes uPassword so characters such as & or = cannot split the
        // query; the other values go in as they are. This endpoint takes User_Id rather than
        // User_No, and it adds Lnag_No.
        return Url + "CheckLogIn?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No + "&Server_Name="+ TNS_Server_Name +
                "&Host="+ TNS_Host + "&Port="+ TNS_Port + "&Lnag_No="+ Lnag_No + "&User_Id="+UserId + "&uPassword="+ Uri.encode(uPassword);
    }


    public String GetNetBalancesInLocalCurrUrl()
    {
        return Url + "GetNetBalancesInLocalCurr?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No + "&Server_Name="+ TNS_Server_Name +
                "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId;
    }

    public String GetNetBalancesInAllCurrUrl()
    {
        return Url + "GetNetBalancesInAllCurr?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No + "&Server_Name="+ TNS_Server_Name +
                "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId;
    }

    public String GetNetBalancesMonthlyUrl()
    {
        return Url + "GetNetBalancesMonthly?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No + "&Server_Name="+ TNS_Server_Name +
                "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId;
    }

    public String GetReceiptAndPaymentCashMonthlyUrl()
    {
        return Url + "GetReceiptAndPaymentCashMonthly?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No + "&Server_Name="+ TNS_Server_Name +
                "&Host="+ TNS_Host + "&Port="+ TNS_Port + "&User_No="+ UserId;
    }


    public String GetReceiptAndPaymentCashForLastFiveDaysUrl()
    {
        return Url + "GetReceiptAndPaymentCashForLastFiveDays?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No + "&Server_Name="+ TNS_Server_Name +
                "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId;
    }

    public String GetFavoriteAccountBalanceUrl(int Op_Id ,String A_Code)
    {
        // A_Code is appended without encoding. A null A_Code becomes the text "null" through
        // string concatenation.
        return Url + "GetFavoriteAccountBalance?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No +
                "&Server_Name="+ TNS_Server_Name + "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId + "&Lnag_No="+Lnag_No + "&A_Code="+ A_Code + "&Op_Id="+ Op_Id ;
    }


    public String GetNetSalesUrl(int Op_Id)
    {
        return Url + "GetNetSales?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No +
                "&Server_Name="+ TNS_Server_Name + "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId +"&Op_Id="+ Op_Id;
    }
    /**
     * Same query as the one-argument overload, with P_Grp_Code added last; both overloads call the
     * GetNetSales endpoint.
     */
    public String GetNetSalesUrl(int Op_Id ,String P_Grp_Code)
    {
        return Url + "GetNetSales?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No +
                "&Server_Name="+ TNS_Server_Name + "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId + "&Op_Id="+ Op_Id + "&P_Grp_Code="+ P_Grp_Code;
    }

    public String GetSummaryProfitUrl(int Op_Id)
    {
        return Url + "GetSummaryProfit?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No +
                "&Server_Name="+ TNS_Server_Name + "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId +"&Op_Id="+ Op_Id;
    }
    public String GetSummaryProfitUrl(int Op_Id ,String P_Grp_Code)
    {
        return Url + "GetSummaryProfit?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No +
                "&Server_Name="+ TNS_Server_Name + "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId + "&Op_Id="+ Op_Id + "&P_Grp_Code="+ P_Grp_Code;
    }

    public String GetNetPurchaseUrl(int Op_Id)
    {
        // Both GetNetPurchaseUrl overloads call the GetPurchase endpoint, whose name differs from
        // the method name.
        return Url + "GetPurchase?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No +
                "&Server_Name="+ TNS_Server_Name + "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId +"&Op_Id="+ Op_Id;
    }
    public String GetNetPurchaseUrl(int Op_Id ,String P_Grp_Code)
    {
        return Url + "GetPurchase?YearNo="+DbYear + "&ActvieNo="+ ActiveNo + "&Branch_No=" + Branch_No +
                "&Server_Name="+ TNS_Server_Name + "&Host="+ TNS_Host + "&Port="+ TNS_Port +"&User_No="+ UserId + "&Op_Id="+ Op_Id + "&P_Grp_Code="+ P_Grp_Code;
    }

}
