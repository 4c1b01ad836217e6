/*
 * Shows a two-level menu of report screens, with its text in Arabic or English, and opens the
 * report the user picks. onCreate chooses the language and applies it to the resources before any
 * string or layout is loaded. prepareMenuListData then fills parallel title and icon lists,
 * attaches an adapter and collapses every group, and onCreate expands them all again. onChildClick
 * turns a group and child position into a target activity, often with an "Op_Id" string extra, so
 * its positions must follow the order prepareListData adds entries in. The options menu switches
 * between expanding and collapsing all groups, and both the back key and the home button ask
 * before finishing.
 */
package com.jaldeto.onyxpointers;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.jaldeto.gen.ExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the child-click listener of its own list; onCreate registers it with
 * setOnChildClickListener.
 */
public class MainActivity extends MainBase implements
		ExpandableListView.OnChildClickListener {
	/**
	 * Reused by every click, so it only holds the last intent that was started.
	 */
	Intent intent;
	GlobalVar DashPref;
	/**
	 * 0 when the chosen language is "ar", 1 for anything else; it is passed to the adapter
	 * constructor, so it must be set before prepareMenuListData runs.
	 */
	int LangFlag = 0;
	String lng = "";
	String LngReturned = "";
	String DefultLng = "";
	ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	/**
	 * Group titles in display order; a title's index is the group position that onChildClick
	 * receives.
	 */
	List<String> listGroupName;
	List<String> listGroupNo;
	List<String> listGroupIcons;
	/**
	 * Child lists keyed by the localized group title rather than by index, so each group needs a
	 * distinct title or a later group would replace an earlier one's children.
	 */
	HashMap<String, List<String>> listMenueItem;
	HashMap<String, List<String>> listMenueItemIcons;
	String titel = "";
	/**
	 * Captured when the options menu is built; its current title is the only state the
	 * expand/collapse toggle reads.
	 */
	MenuItem Menu_collapse;
	/**
	 * 0 while all groups are expanded, 1 after they are all collapsed by the menu toggle.
	 */
	int IsCollapse = 0;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fullscreen flag is set on the window before setContentView adds the layout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DashPref = new GlobalVar(this);
		// The device language has to be read before the next line sets the default locale to US,
		// because afterwards getDefault would report "en".
		DefultLng = Locale.getDefault().getLanguage();
		Locale.setDefault(Locale.US);
		// Only "ar" and "en" are kept; any other language, for example "fr", falls back to "en".
		if (!DefultLng.equals("ar") && !DefultLng.equals("en")) {
			DefultLng = "en";
		}
		// The language returned here, not DefultLng, decides both the resource locale and
		// LangFlag.
		LngReturned = DashPref.GetCurrentLng(DefultLng);
		if (LngReturned.equals("ar")) {
			LangFlag = 0;
		} else {
			LangFlag = 1;
		}
		// Must run before getString and setContentView so the title, layout and menu strings come
		// from the chosen language.
		setLocale(LngReturned);
		titel = getString(R.string.MainFace_name);
		super.setTitle(titel);
		setContentView(R.layout.activity_main);

		ActionBar actionBar;
		actionBar = getActionBar();
		// Shows the up affordance on the home button; onOptionsItemSelected treats that button as
		// a request to exit.
		actionBar.setDisplayHomeAsUpEnabled(true);

		expListView = (ExpandableListView) findViewById(R.id.lvExp);
		expListView.setOnChildClickListener(this);
		// prepareMenuListData ends by collapsing every group, so this loop expands them again and
		// the menu opens fully open, which is why IsCollapse is reset to 0.
		prepareMenuListData();
		for (int i = 0; i < listGroupName.size(); i++) {
			expListView.expandGroup(i, true);
		}
		IsCollapse = 0;
	}

	/**
	 * Overwrites the locale in the shared Resources configuration; strings fetched afterwards,
	 * such as "ar" resources after setLocale("ar"), use the new language.
	 */
	public void setLocale(String lang) {
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(lang);
		res.updateConfiguration(conf, dm);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		// Positions follow prepareListData: group 0 is financial, 1 sales, 2 purchases, 3 about.
		// For example, group 1 child 2 (net sales monthly) opens NetSalesByPeriod_Activity with
		// "3", and its half-year and quarter rows send "5" and "7". The same Op_Id value is reused
		// by different targets, such as "1" for account balances and for the profit summary, so it
		// only has meaning together with the class. Positions with no case fall through to default
		// and do nothing.
		switch (groupPosition) {
		case 0:
			switch (childPosition) {
			case 0:
				intent = new Intent(this, FavoriteAccountBalanceActivity.class);
				intent.putExtra("Op_Id", "1");
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(this, ProfitMarginActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(this, Balance_Activity.class);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(this, ReceiptsAndPaymentsActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (childPosition) {
			case 0:
				intent = new Intent(this, FavoriteAccountBalanceActivity.class);
				intent.putExtra("Op_Id", "4");
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(this, NetSales_Activity.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(this, NetSalesByPeriod_Activity.class);
				intent.putExtra("Op_Id", "3");
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(this, NetSalesByPeriod_Activity.class);
				intent.putExtra("Op_Id", "5");
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(this, NetSalesByPeriod_Activity.class);
				intent.putExtra("Op_Id", "7");
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(this, NetSalesCashAndCredit_Activity.class);
				startActivity(intent);
				break;
			case 6:
				intent = new Intent(this,
						NetSalesBySpecificColumnMonthly_Activity.class);
				startActivity(intent);
				break;
			case 7:
				intent = new Intent(this, Top10Sales_Activity.class);
				intent.putExtra("Op_Id", "12");
				startActivity(intent);
				break;
			case 8:
				intent = new Intent(this, Top10Sales_Activity.class);
				intent.putExtra("Op_Id", "13");
				startActivity(intent);
				break;
			case 9:
				intent = new Intent(this, Top10Sales_Activity.class);
				intent.putExtra("Op_Id", "14");
				startActivity(intent);
				break;
			case 10:
				intent = new Intent(this, SummaryProfit_Activity.class);
				intent.putExtra("Op_Id", "1");
				startActivity(intent);
				break;
			case 11:
				intent = new Intent(this, SummaryProfit_Activity.class);
				intent.putExtra("Op_Id", "3");
				startActivity(intent);
				break;
			case 12:
				intent = new Intent(this, Top10Profit_Activity.class);
				intent.putExtra("Op_Id", "7");
				startActivity(intent);
				break;
			case 13:
				intent = new Intent(this, Top10Profit_Activity.class);
				intent.putExtra("Op_Id", "8");
				startActivity(intent);
				break;
			case 14:
				intent = new Intent(this,
						SummaryProfitWithSpecificColumn_Activity.class);
				intent.putExtra("Op_Id", "5");
				startActivity(intent);
				break;
			case 15:
				intent = new Intent(this,
						SummaryProfitWithSpecificColumn_Activity.class);
				intent.putExtra("Op_Id", "6");
				startActivity(intent);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (childPosition) {
			case 0:
				intent = new Intent(this, FavoriteAccountBalanceActivity.class);
				intent.putExtra("Op_Id", "7");
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(this, NetPurchase_Activity.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(this,
						NetPurchaseByPeriod_Activity.class);
				intent.putExtra("Op_Id", "3");
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(this,
						NetPurchaseByPeriod_Activity.class);
				intent.putExtra("Op_Id", "5");
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(this,
						NetPurchaseByPeriod_Activity.class);
				intent.putExtra("Op_Id", "6");
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(this, NetPurchaseCashAndCredit_Activity.class);
				startActivity(intent);
				break;
			case 6:
				intent = new Intent(this,
						NetPurchaseBySpecificColumnMonthly_Activity.class);
				startActivity(intent);
				break;
			case 7:
				intent = new Intent(this, Top10Purchase_Activity.class);
				intent.putExtra("Op_Id", "10");
				startActivity(intent);
				break;
			case 8:
				intent = new Intent(this, Top10Purchase_Activity.class);
				intent.putExtra("Op_Id", "11");
				startActivity(intent);
				break;
			case 9:
				intent = new Intent(this, Top10Purchase_Activity.class);
				intent.putExtra("Op_Id", "12");
				startActivity(intent);
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (childPosition) {
			case 0:
				intent = new Intent(this, About_Activity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Returns false for every child, including those that started an activity.
		return false;
	}

	/**
	 * Builds fresh lists and a new adapter, replacing any earlier one, then collapses all groups.
	 * Any exception is shown as a short toast with its message instead of being thrown, and no new
	 * adapter is attached when it happens before setAdapter.
	 */
	public void prepareMenuListData() {
		try {
			prepareListData();
			listAdapter = new ExpandableListAdapter(this, listGroupName,
					listGroupIcons, listMenueItem, listMenueItemIcons,
					LangFlag);
			expListView.setAdapter(listAdapter);
			for (int i = 0; i < listGroupName.size(); i++) {
				expListView.collapseGroup(i);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "error=" + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Creates new collections on every call, so earlier data is dropped. Icons are stored as
	 * decimal strings of drawable resource ids. Each group's child title list and icon list must
	 * have the same length and order, because the same child position picks from both.
	 */
	private void prepareListData() {
		listGroupName = new ArrayList<String>();
		listGroupNo = new ArrayList<String>();
		listGroupIcons = new ArrayList<String>();
		listMenueItem = new HashMap<String, List<String>>();
		listMenueItemIcons = new HashMap<String, List<String>>();

		// Adding child data
		listGroupNo.add("1");
		listGroupName.add(getString(R.string.Menu_Financial_Indicators));
		listGroupIcons.add(String.valueOf(R.drawable.ic_balances));
		List<String> subChild = new ArrayList<String>();
		List<String> subIconChild = new ArrayList<String>();
		subChild.add(getString(R.string.Char_Title_Favorite_Account_Balance));
		subIconChild.add(String.valueOf(R.drawable.ic_balances));

		subChild.add(getString(R.string.Cp_Profit_margin));
		subIconChild.add(String.valueOf(R.drawable.ic_balances));

		subChild.add(getString(R.string.Menu_Acc_Balances));
		subIconChild.add(String.valueOf(R.drawable.ic_balances));

		subChild.add(getString(R.string.Char_Title_Receipt_and_Payment_cash));
		subIconChild.add(String.valueOf(R.drawable.ic_balances));

		// Title and icon lists are stored under the same key, the group's localized title.
		listMenueItem.put(listGroupName.get(0), subChild); // Header,
															// Child data
		listMenueItemIcons.put(listGroupName.get(0), subIconChild); // Header,
		// Child data
		listGroupNo.add("2");
		listGroupName.add(getString(R.string.Menu_Sales_Indicators));
		listGroupIcons.add(String.valueOf(R.drawable.ic_sales));
		List<String> subChild1 = new ArrayList<String>();
		List<String> subIconChild1 = new ArrayList<String>();
		subChild1.add(getString(R.string.Char_Title_Favorite_Customers_Balance));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		// Some titles are two strings joined by a single space, for example the net sales label
		// followed by the summary label.
		subChild1.add(getString(R.string.Cp_NetSales) + " "
				+ getString(R.string.Char_Title_Summery));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Cp_NetSales) + " "
				+ getString(R.string.Char_Title_Monthly));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Cp_NetSales) + " "
				+ getString(R.string.Char_Title_Half));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Cp_NetSales) + " "
				+ getString(R.string.Char_Title_Quarter));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Menu_Net_Sales_by_Payment_Methods));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Menu_Net_Sales_by_Specific_Column));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1
				.add(getString(R.string.Menu_Max_Net_Sales_by_Specific_Column));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Menu_Max_Sales_by_Specific_Column));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Menu_Max_Return_Sales_by_Specific_Column));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Menu_Summary_Profit));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Menu_Summary_Profit_Monthly));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Menu_Top_Profit) + " "
				+ getString(R.string.Cp_Stock_Curr));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Menu_Top_Profit) + " "
				+ getString(R.string.Cp_Local_Curr));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Menu_Summary_Profit_by_Specific_Column)
				+ " " + getString(R.string.Cp_Stock_Curr));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));
		subChild1.add(getString(R.string.Menu_Summary_Profit_by_Specific_Column)
				+ " " + getString(R.string.Cp_Local_Curr));
		subIconChild1.add(String.valueOf(R.drawable.ic_sales));

		listMenueItem.put(listGroupName.get(1), subChild1);
		listMenueItemIcons.put(listGroupName.get(1), subIconChild1);

		listGroupNo.add("3");
		listGroupName.add(getString(R.string.Menu_Purchase_Indicators));
		listGroupIcons.add(String.valueOf(R.drawable.ic_purches));
		List<String> subChild2 = new ArrayList<String>();
		List<String> subIconChild2 = new ArrayList<String>();
		subChild2.add(getString(R.string.Char_Title_Favorite_Vendors_Balance));
		subIconChild2.add(String.valueOf(R.drawable.ic_purches));
		subChild2.add(getString(R.string.Cp_NetPurchase) + " "
				+ getString(R.string.Char_Title_Summery));
		subIconChild2.add(String.valueOf(R.drawable.ic_purches));
		subChild2.add(getString(R.string.Cp_NetPurchase) + " "
				+ getString(R.string.Char_Title_Monthly));
		subIconChild2.add(String.valueOf(R.drawable.ic_purches));
		subChild2.add(getString(R.string.Cp_NetPurchase) + " "
				+ getString(R.string.Char_Title_Half));
		subIconChild2.add(String.valueOf(R.drawable.ic_purches));
		subChild2.add(getString(R.string.Cp_NetPurchase) + " "
				+ getString(R.string.Char_Title_Quarter));
		subIconChild2.add(String.valueOf(R.drawable.ic_purches));
		subChild2.add(getString(R.string.Menu_Net_Purchase_by_Payment_Methods));
		subIconChild2.add(String.valueOf(R.drawable.ic_purches));
		subChild2.add(getString(R.string.Menu_Net_Purchase_by_Specific_Column));
		subIconChild2.add(String.valueOf(R.drawable.ic_purches));
		subChild2.add(getString(R.string.Menu_Max_Net_Purchase_by_Specific_Column));
		subIconChild2.add(String.valueOf(R.drawable.ic_purches));
		subChild2.add(getString(R.string.Menu_Max_Purchase_by_Specific_Column));
		subIconChild2.add(String.valueOf(R.drawable.ic_purches));
		subChild2.add(getString(R.string.Menu_Max_Return_Purchase_by_Specific_Column));
		subIconChild2.add(String.valueOf(R.drawable.ic_purches));

		listMenueItem.put(listGroupName.get(2), subChild2);
		listMenueItemIcons.put(listGroupName.get(2), subIconChild2);

		listGroupNo.add("3");
		listGroupName.add(getString(R.string.Menu_About));
		listGroupIcons.add(String.valueOf(R.drawable.ic_about));
		List<String> subChild3 = new ArrayList<String>();
		List<String> subIconChild3 = new ArrayList<String>();
		subChild3.add(getString(R.string.fac_about1));
		subIconChild3.add(String.valueOf(R.drawable.ic_about));
		listMenueItem.put(listGroupName.get(3), subChild3);
		listMenueItemIcons.put(listGroupName.get(3), subIconChild3);
	}

	/**
	 * Consumes only the back key, replacing the default finish with a confirmation dialog. Yes
	 * finishes the activity and No cancels the dialog and leaves it running. Other keys return
	 * false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(titel);
			builder.setMessage(R.string.msg_Exit_From_System);
			builder.setPositiveButton(R.string.msg_Btn_Yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setNegativeButton(R.string.msg_Btn_No,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.show();
			handled = true;
		}
		return handled;
	}

	/**
	 * Shows the same confirmation as the back key; it is reached from the home button in
	 * onOptionsItemSelected.
	 */
	private void finishActivity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titel);
		builder.setMessage(R.string.msg_Exit_From_System);
		builder.setPositiveButton(R.string.msg_Btn_Yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(R.string.msg_Btn_No,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Keeps a reference to the toggle item so onOptionsItemSelected can read and change its
		// title and icon.
		Menu_collapse = menu.findItem(R.id.m_collapse);
		return true;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Fetched again each time the menu is prepared, so the cached reference matches the menu
		// currently shown.
		Menu_collapse = menu.findItem(R.id.m_collapse);
		return super.onPrepareOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 // The toggle state comes from comparing the item's title with the localized strings. A
		 // title equal to menu_expand expands every group and then shows menu_collapse, so the
		 // title always names the next action. If the title matches neither string, nothing
		 // changes.
		 if (item.getItemId()==R.id.m_collapse)
		{
			if
			(Menu_collapse.getTitle().toString().equals(getString(R.string.menu_expand)))
			{
				 Menu_collapse.setTitle(getString(R.string.menu_collapse));
				 Menu_collapse.setIcon(R.drawable.ic_action_collapse);
				for (int i =0;i<listGroupName.size();i++)
				 {
					 expListView.expandGroup(i, true);
				 }
				IsCollapse=0;
			}else if(Menu_collapse.getTitle().toString().equals(getString(R.string.menu_collapse)))
			{
				 Menu_collapse.setTitle(getString(R.string.menu_expand));
				 Menu_collapse.setIcon(R.drawable.ic_action_expand);
				IsCollapse=1;
				 for (int i =0;i<listGroupName.size();i++)
				 {
					expListView.collapseGroup(i);
				 }
			}
		}else  if (item.getItemId()==android.R.id.home)
		{
			finishActivity();
		}
		// Returns true for every item, including ones not handled here, so superclass handling
		// never runs.
		return true;
	}
}
