/*
 * Shows purchase history in three tabs, each selected by a button. The failed tab reads records
 * saved in preferences under the account name; tapping a row resends that record's stored request,
 * and the record is removed whether the server accepts or rejects it. The success and refund tabs
 * fetch server reports one page of pageSize rows at a time, fetching the next page when the list
 * is scrolled to its end. Every server answer comes back through the RequestListener callbacks,
 * which use the shared fields tabType, page, loading and selectedIndex to decide whether to
 * replace rows, append rows or remove a record.
 */
package com.dorbetor.intecom.vtc.global.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.adapter.HistoryListAdapter;
import com.dorbetor.intecom.vtc.global.request.ApiConnection;
import com.dorbetor.intecom.vtc.global.request.ApiUrls;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Messages;
import com.dorbetor.intecom.vtc.global.model.TransactionItem;
import com.dorbetor.intecom.vtc.global.model.TransactionRecord;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, RequestListener {
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private Button failedButton;
    private Button successButton;
    private Button refundButton;
    private ListView listView;
    private HistoryListAdapter adapter;
    private Gson gson = new Gson();

    /**
     * Records of the failed tab, parsed from preferences. Row i of the adapter is built from
     * record i, and removeTransaction removes both together so that their positions stay matched.
     */
    private List<TransactionRecord> transactions;

    /**
     * One-based page of the success or refund tab. It is reset to 1 on each tab click and raised
     * by onScroll before each request. onPostExecuteSuccess reads it to choose between
     * showFirstPage and appendPage.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Stops onScroll from starting more page requests. It is true while a request onScroll started
     * is pending, or after a short or empty page shows that nothing more is left. Each button
     * click resets it to false.
     */
    private Boolean loading = false;
    // 0 = failed, 1 = success, 2 = refund
    private int tabType = 0;
    private ApiConnection apiRequest;
    /**
     * Position of the failed record being resent. Both reconfirm callbacks remove the record at
     * this position. A second tap before the first answer arrives overwrites it.
     */
    private int selectedIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sdk_ui_history, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Messages.setButtonText(view, R.id.btn_Payment_Failed, getResources().getString(R.string.sdk_tab_payment_failed_txt));
        Messages.setButtonText(view, R.id.btn_Payment_Success, getResources().getString(R.string.sdk_tab_payment_success_txt));
        Messages.setButtonText(view, R.id.btn_Payment_Refund, getResources().getString(R.string.sdk_tab_payment_refund_txt));

        Messages.setTextViewText(view,R.id.tv_Stt,getResources().getString(R.string.sdk_history_stt_txt));
        Messages.setTextViewText(view,R.id.tv_Time,getResources().getString(R.string.sdk_history_time_txt));
        Messages.setTextViewText(view,R.id.tv_Details,getResources().getString(R.string.sdk_history_detail_txt));
        Messages.setTextViewText(view,R.id.tv_Status,getResources().getString(R.string.sdk_history_status_txt));

        Messages.setTextViewText(view,R.id.tv_Titile_View,getResources().getString(R.string.sdk_history_title));

        initViews(view);
    }


    private void initViews(View view) {
        // Pull-to-refresh is switched off, which matches the empty onRefresh.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeFreshLayout_History);
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        Button backButton = (Button) view.findViewById(R.id.btn_Back);
        backButton.setOnClickListener(this);
        failedButton = (Button) view.findViewById(R.id.btn_Payment_Failed);
        failedButton.setOnClickListener(this);
        successButton = (Button) view.findViewById(R.id.btn_Payment_Success);
        successButton.setOnClickListener(this);
        refundButton = (Button) view.findViewById(R.id.btn_Payment_Refund);
        refundButton.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.lst_History);
        listView.setOnScrollListener(this);
        // This fragment listens for every request. The callbacks tell requests apart by their
        // TypeActionConnection value.
        apiRequest = new ApiConnection(getContext(), this);
        // The failed tab is the one shown when the screen opens.
        selectFailedTab();
    }

    private void selectFailedTab() {
        failedButton.setSelected(true);
        successButton.setSelected(false);
        refundButton.setSelected(false);
        loadFailedTransactions();
    }

    private void loadFailedTransactions() {
        // Failed purchases are stored as JSON under the current account name
        String recordsJson = Common.getPreferenceUtil(getContext()).getString(Common.getPreferenceUtil(getContext()).getString(Constants.usernameKey));
        // When nothing usable is stored, no adapter is set, so the list stays empty after the
        // clear done by onClick.
        if (recordsJson != null && !recordsJson.equals("") && !recordsJson.equals("nulll")) {
            Type collectionType = new TypeToken<List<TransactionRecord>>() {
            }.getType();
            transactions = gson.fromJson(recordsJson, collectionType);
            List<TransactionItem> items = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < transactions.size(); i++) {
                    TransactionItem item = new TransactionItem();
                    // The row index is the record's position in transactions, e.g. the third
                    // stored record gets index 2.
                    item.setIndex(i);
                    item.setDate(transactions.get(i).getDate());
                    item.setTime(transactions.get(i).getTime());
                    item.setDetail(transactions.get(i).getDetail());
                    // Every failed row shows the translated retry label as its status instead of a
                    // server status.
                    item.setStatus(Messages.translate(getResources().getString(R.string.sdk_btn_again)));
                    items.add(item);

                }
                adapter = new HistoryListAdapter(getContext(), R.layout.sdk_tmp_item_history, items);
                adapter.setOnItemActionListener(new HistoryListAdapter.ItemActionListener() {
                    @Override
                    public void onItemAction(final int index) {
                        try {
                            selectedIndex = index;
                            Type paramsType = new TypeToken<HashMap<String, String>>() {
                            }.getType();
                            HashMap<String, String> params = gson.fromJson(transactions.get(index).getParams(), paramsType);
                            JSONObject payload = new JSONObject(transactions.get(index).getPayload());
                            // When "nameValuePairs" is missing, optString returns "" and new
                            // JSONObject("") throws a JSONException. The catch below then skips
                            // the request, and the record stays.
                            JSONObject body = new JSONObject(payload.optString("nameValuePairs"));
                            String url = "transaction/gamepaymentiap" + ApiUrls.buildQuery(params);
                            String authorization = "Bearer " + params.get("access_token");
                            // The answer arrives as TYPE_ACTION_RECONFIRM_ORDER in
                            // onPostExecuteSuccess or onPostExecuteError.
                            apiRequest.requestWithAuthorization(TypeActionConnection.TYPE_ACTION_RECONFIRM_ORDER, url, body, true, true, authorization);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Keeps list, storage and rows in step: removing position 1 from records [a, b, c] stores [a,
     * c] under the same account key and removes adapter row 1. Records after the removed one move
     * down one position.
     */
    private void removeTransaction(int index) {
        transactions.remove(index);
        String recordString = gson.toJson(transactions);
        Common.getPreferenceUtil(getContext()).putString(Common.getPreferenceUtil(getContext()).getString(Constants.usernameKey), recordString);
        adapter.removeItem(index);
    }


    /**
     * Requests one page of the success report for the stored account, with page and pageSize in
     * the body. The answer arrives as TYPE_ACTION_GET_SUCCESS_SECTION.
     */
    private void loadSuccessPage(int page) {
        try {

            JSONObject jBody = new JSONObject();
            jBody.put("clientId", Constants.clientId);
            jBody.put("accountName", Common.getPreferenceUtil(getContext()).getString(Constants.usernameKey));
            jBody.put("deviceType", 4);
            jBody.put("page", page);
            jBody.put("size", pageSize);
            apiRequest.requestWithBody(TypeActionConnection.TYPE_ACTION_GET_SUCCESS_SECTION, jBody, "report/transaction-history-success", true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body as loadSuccessPage, sent to the refund report. The answer arrives as
     * TYPE_ACTION_GET_REFUND_SECTION.
     */
    private void loadRefundPage(int page) {
        try {

            JSONObject jBody = new JSONObject();
            jBody.put("clientId", Constants.clientId);
            jBody.put("accountName", Common.getPreferenceUtil(getContext()).getString(Constants.usernameKey));
            jBody.put("deviceType", 4);
            jBody.put("page", page);
            jBody.put("size", pageSize);
            apiRequest.requestWithBody(TypeActionConnection.TYPE_ACTION_GET_REFUND_SECTION, jBody, "report/transaction-history-refund", true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list with a new adapter built from this page. Each row takes date, time,
     * detailMsg and status from the matching JSON object.
     */
    private void showFirstPage(JSONArray responsePayload) {
        Common.showLog("initHandleData: " + responsePayload);
        List<TransactionItem> items = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < responsePayload.length(); i++) {
                TransactionItem item = new TransactionItem();
                item.setDate(responsePayload.optJSONObject(i).optString("date"));
                item.setTime(responsePayload.optJSONObject(i).optString("time"));
                item.setDetail(responsePayload.optJSONObject(i).optString("detailMsg"));
                item.setStatus(responsePayload.optJSONObject(i).optString("status"));
                items.add(item);
            }
            adapter = new HistoryListAdapter(getContext(), R.layout.sdk_tmp_item_history, items);
            listView.setAdapter(adapter);
        }
    }

    private void appendPage(JSONArray responsePayload) {
        // A short page means there is nothing more to load
        if (responsePayload.length() == pageSize) {
            loading = false;
        } else {
            // For example, with pageSize 10, a page of 10 rows clears the flag so the next scroll
            // to the end asks for page + 1. A page of 7 rows leaves it true, so no more requests
            // are made until a tab button is clicked.
            loading = true;
        }

        Common.showLog("initLoadMore: " + responsePayload);
        List<TransactionItem> items = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < responsePayload.length(); i++) {
                TransactionItem item = new TransactionItem();
                item.setDate(responsePayload.optJSONObject(i).optString("date"));
                item.setTime(responsePayload.optJSONObject(i).optString("time"));
                item.setDetail(responsePayload.optJSONObject(i).optString("detailMsg"));
                item.setStatus(responsePayload.optJSONObject(i).optString("status"));
                items.add(item);
            }
            // Appends to the adapter built by showFirstPage. A page above 1 is only requested once
            // the list already has rows, so that adapter exists.
            adapter.addItems(items);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View view) {
        // Cleared on every click so that scrolling in the newly chosen tab can request pages
        // again.
        loading = false;
        int id = view.getId();
        if (id == R.id.btn_Back) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == R.id.btn_Payment_Failed) {
            // Removing the adapter hides the old tab's rows while new data loads. It also makes
            // totalItemCount 0, which keeps onScroll from requesting a page.
            listView.setAdapter(null);
            tabType = 0;
            page = 1;
            selectFailedTab();
        } else if (id == R.id.btn_Payment_Success) {
            listView.setAdapter(null);
            tabType = 1;
            page = 1;
            failedButton.setSelected(false);
            successButton.setSelected(true);
            refundButton.setSelected(false);
            loadSuccessPage(page);
        } else if (id == R.id.btn_Payment_Refund) {
            listView.setAdapter(null);
            tabType = 2;
            page = 1;
            failedButton.setSelected(false);
            successButton.setSelected(false);
            refundButton.setSelected(true);
            loadRefundPage(page);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end of the list is reached when the visible rows run up to the last one. For
        // example, first 3, visible 7 and total 10 give 10 == 10, so page 2 is requested. An empty
        // list never triggers a request.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
            if (loading == false) {
                loading = true;
                page++;
                // The failed tab (0) has no paging. Reaching its end still sets loading and raises
                // page with no request, and they stay that way until the next click.
                if (tabType == 1) {
                    loadSuccessPage(page);
                } else if (tabType == 2) {
                    loadRefundPage(page);
                }
            }
        }
    }

    @Override
    public void onPostExecuteError(TypeActionConnection type, String code, String message, String info, String raw) {
        switch (type) {
            // On error the server's message is shown and the record is removed, just as on success.
            case TYPE_ACTION_RECONFIRM_ORDER:
                showNotificationDialog(getContext(), message);
                removeTransaction(selectedIndex);
                break;
            // Failed page requests are only logged. If onScroll set loading, it stays true, so no
            // more pages are requested until a tab click.
            case TYPE_ACTION_GET_SUCCESS_SECTION:
                Common.showLog("TYPE_ACTION_GET_SUCCESS_SECTION: " + raw);
                break;
            case TYPE_ACTION_GET_REFUND_SECTION:
                Common.showLog("TYPE_ACTION_GET_SUCCESS_SECTION: " + raw);
                break;
        }
    }


    @Override
    public void onPostExecuteSuccess(TypeActionConnection type, String data, String raw) {
        switch (type) {
            // The record is removed before the answer is checked, so it is gone even when no
            // message follows.
            case TYPE_ACTION_RECONFIRM_ORDER:
                removeTransaction(selectedIndex);
                if(data.equals("")||data.equals("null")){
                    return;
                }
                Common.showLog("CONFIRM TYPE_ACTION_RECONFIRM_ORDER-----" + data);
                try {
                    JSONObject json = new JSONObject(data);
                    String description = json.optString("Description");
                    // The amount defaults to 0 when "Amount" is missing, and it is reported as
                    // revenue together with the currency "VND".
                    int amount = json.optInt("Amount", 0);
                    if(description.equals("")||description.equals("null")){
                        return;
                    }
                    showNotificationDialog(getContext(), description);
                    Map<String, Object> afValues = new HashMap<String, Object>();
                    afValues.put("af_revenue", amount);
                    afValues.put("af_currency", "VND");
                    // Sends an AppsFlyer purchase event with the revenue and currency values.
                    SDKManager.hitActivityAppsFlyer(getContext(),
                            "af_purchase", afValues);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_ACTION_GET_SUCCESS_SECTION:
                Common.showLog("TYPE_ACTION_GET_SUCCESS_SECTION: " + raw);
                // An answer for a tab left while it was pending is dropped
                if (tabType != 1)
                    break;
                try {
                    JSONObject json = new JSONObject(data);
                    // optString gives the JSON text of "responses" whether it is an array or a
                    // string that holds one, and the next lines parse that text as an array.
                    String responses = json.optString("responses");
                    if(responses.equals("")||responses.equals("null")){
                        return ;
                    }
                    JSONArray responsePayload = new JSONArray(responses);
                    // An empty array changes nothing. The list stays as it is, and after a later
                    // page loading stays true, so paging stops.
                    if (responsePayload.length() > 0) {
                        if (page == 1) {
                            showFirstPage(responsePayload);
                        } else {
                            appendPage(responsePayload);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_ACTION_GET_REFUND_SECTION:
                Common.showLog("TYPE_ACTION_GET_REFUND_SECTION: " + raw);
                // Same check as for the success tab, so that a refund answer that arrives after a
                // switch to another tab is dropped.
                if (tabType != 2)
                    break;
                try {
                    JSONObject json = new JSONObject(data);
                    String responses = json.optString("responses");
                    if(responses.equals("")||responses.equals("null")){
                        return ;
                    }
                    JSONArray responsePayload = new JSONArray(responses);
                    if (responsePayload.length() > 0) {
                        if (page == 1) {
                            showFirstPage(responsePayload);
                        } else {
                            appendPage(responsePayload);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Full-screen focusable popup that shows message in tv_Vang. Both buttons only dismiss it.
     */
    private void showNotificationDialog(Context context, String message) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.sdk_dl_notification, null);
        Messages.setTextViewText(layout,R.id.txtVcoin,getResources().getString(R.string.sdk_dl_notification_title));
        Messages.setButtonText(layout,R.id.btnOK,getResources().getString(R.string.sdk_btn_confirm_txt) );

        // The last argument makes the popup focusable, so it takes touch and key input while it is
        // shown. It is anchored to rootView, so the fragment's view must exist.
        final PopupWindow dialog = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        dialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        Button exitButton = (Button) layout.findViewById(R.id.btn_Exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button okButton = (Button) layout.findViewById(R.id.btnOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView messageText = (TextView) layout.findViewById(R.id.tv_Vang);
        // The message is set after the popup is shown; the TextView shows it once it is set.
        messageText.setText(message);
    }
}
