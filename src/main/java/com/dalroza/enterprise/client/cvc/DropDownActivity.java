/*
 * Shows a full-screen searchable picker and returns the user's choice to the caller as an activity
 * result. Callers fill the static lists through setDataList or setObjectList, and optionally
 * setTextWatcher, before starting it, because init reads them only once on creation. Typing
 * filters the list with a case-insensitive substring match by default, or passes the text to the
 * custom watcher, which can call refreshAdapter or enableLoader on this activity. Tapping a row
 * records its position and text. Done returns these, and Cancel returns RESULT_CANCELED.
 */
package com.dalroza.enterprise.client.cvc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.util.SpinView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DropDownActivity extends BaseActivity implements View.OnClickListener
{
    public static final String EXTRA_PRE_FILLED_TEXT = "EXTRA_PRE_FILLED_TEXT";
    public static final String EXTRA_SEARCH_EDIT_HINT = "EXTRA_SEARCH_EDIT_HINT";
    public static final String EXTRA_SEARCH_EDIT_HIDE = "EXTRA_SEARCH_EDIT_HIDE";
    public static final String EXTRA_SELECTED_ITEM = "EXTRA_SELECTED_ITEM";
    public static final String EXTRA_SELECTED_VALUE = "EXTRA_SELECTED_VALUE";
    /**
     * When false, pressing Done with no row tapped shows an alert and keeps the activity open.
     * Being static, it applies to every later launch until it is changed.
     */
    public static boolean isNullable = true;

    private EditText searchET;
    private RecyclerView recyclerView;
    private TextView cancelBtn;
    private TextView doneBtn;
    private Button clear;
    private TextView noDataText;
    private SpinView spinView;
    private DropDownAdapter adapter;
    private static ItemRenderListener itemRendererListener;
    private List<Object> adapterList;
    /**
     * Holds the latest typed text, or the trimmed text of the last tapped row, whichever came
     * last. It is always sent under EXTRA_SELECTED_VALUE on Done, even when null.
     */
    private String selectedData = null;
    /**
     * These static lists are shared across launches. Each setter nulls the other list, so at most
     * one of them is set through these setters.
     */
    public static List<String> dataList;
    public static List<Object> objectsList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.dropdown_activity_layout);
        init();
        // The pre-filled text wins over the hint. It is set before the watcher is attached below,
        // so it does not filter the list on open.
        if(getIntent().hasExtra(EXTRA_PRE_FILLED_TEXT))
        {
            searchET.setText(getIntent().getStringExtra(EXTRA_PRE_FILLED_TEXT));
            selectedData = getIntent().getStringExtra(EXTRA_PRE_FILLED_TEXT);
        }
        else if(getIntent().hasExtra(EXTRA_SEARCH_EDIT_HINT))
        {
            searchET.setHint(getIntent().getStringExtra(EXTRA_SEARCH_EDIT_HINT));
        }
        if(getIntent().hasExtra(EXTRA_SEARCH_EDIT_HIDE) && getIntent().getBooleanExtra(EXTRA_SEARCH_EDIT_HIDE, false))
        {
            searchET.setVisibility(View.INVISIBLE);
        }
        // The watcher is chosen once per creation. A custom watcher set after this point does not
        // affect an activity that is already open.
        searchET.addTextChangedListener(textWatcher == null ? defaultTextWatcher : new CustomAfterTextWatcher());
        clear = (Button) findViewById(R.id.btn_clear);
        clear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchET.setText("");
            }
        });
    }

    public DropDownAdapter getAdapter()
    {
        return adapter;
    }


    public static void setDataList(List<String> data)
    {
        dataList = data;
        objectsList = null;
        itemRendererListener = null;
    }

    public static void setObjectList(List<?> objects, ItemRenderListener renderListener)
    {
        objectsList = (List<Object>) objects;
        itemRendererListener = renderListener;
        dataList = null;
    }

    public interface AfterTextWatcher
    {
        public void onTextChanged(Context context, Editable s, List<Object> adapterList, List<Object> dataList, ItemRenderListener renderListener, DropDownActivity activity);
    }

    private static AfterTextWatcher textWatcher;

    /**
     * Needs a public no-arg constructor. If instantiation fails, the stack trace is printed and
     * the previous watcher stays. A null argument changes nothing, so removeTextWatcher is the
     * only way to clear it.
     */
    public static void setTextWatcher(Class<? extends AfterTextWatcher> watcher)
    {
        if(watcher == null)
        {
            return;
        }
        try
        {
            textWatcher = watcher.newInstance();
        }
        catch(InstantiationException e)
        {
            e.printStackTrace();
        }
        catch(IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    public static void removeTextWatcher()
    {
        textWatcher = null;
    }

    public interface ItemRenderListener
    {
        public String onItemRender(Object o);
    }

    private void init()
    {
        searchET = (EditText) findViewById(R.id.searchET);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        doneBtn = (TextView) findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // An object list takes precedence. If both lists are null, the adapter shows zero rows.
        // noDataText is assigned only after this call, so this first refresh leaves the no-data
        // text untouched.
        if(objectsList != null)
        {
            refreshAdapter(objectsList, itemRendererListener);
        }
        else
        {
            refreshAdapter(dataList, itemRendererListener);
        }
        spinView = (SpinView) findViewById(R.id.spinner);
        noDataText = (TextView) findViewById(R.id.noDataText);
    }

    /**
     * Shows the spinner and hides the no-data text, or the reverse. Call it only after onCreate,
     * once spinView exists.
     */
    public void enableLoader(boolean enable)
    {
        spinView.setVisibility(enable ? View.VISIBLE : View.GONE);
        enableNoDataText(!enable);
    }

    public void enableNoDataText(boolean enable)
    {
        if(noDataText != null)
        {
            noDataText.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds a new adapter on every call, so lastClickPosition returns to -1 and any row selection
     * is lost after each filter.
     */
    public void refreshAdapter(List<?> adapterList, ItemRenderListener rendererListener)
    {
        if(recyclerView == null)
        {
            return;
        }
        adapter = new DropDownAdapter((List<Object>) adapterList, rendererListener);
        recyclerView.setAdapter(adapter);
        if(adapterList != null)
        {
            enableNoDataText(adapterList.isEmpty());
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v == cancelBtn)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else if(v == doneBtn)
        {
            // The position indexes the current filtered list, not the full static list.
            int position = adapter.getLastClickPosition();
            Intent intent = new Intent();
            if(position >= 0)
            {
                if(objectsList != null)
                {
                    // The item must implement Serializable for this cast to succeed.
                    intent.putExtra(EXTRA_SELECTED_ITEM, (Serializable) adapter.getAdapterList().get(position));
                }
                else
                {
                    intent.putExtra(EXTRA_SELECTED_VALUE, adapter.getAdapterList().get(position).toString());
                }
            }
            else if(!isNullable)
            {
                showAlertMessage(getString(R.string.pleaseSelectItem));
                return;
            }

            // This runs after the branch above, so for string lists it replaces the value put
            // there with selectedData. For example, typing "ab" without tapping returns "ab" when
            // isNullable is true.
            intent.putExtra(EXTRA_SELECTED_VALUE, selectedData);

            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private TextWatcher defaultTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable st)
        {
                // An empty query matches every entry. For example, the query "AN" keeps "Banana",
                // because both sides are lower-cased before the contains check.
                String query = st.toString();
                selectedData = st.toString();
                clear.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
                adapterList = new ArrayList<>();
                if(objectsList != null)
                {
                    for(Object o : objectsList)
                    {
                        // The object case depends on itemRendererListener to produce the text
                        // being matched.
                        if(itemRendererListener.onItemRender(o).toLowerCase().contains(query.toLowerCase()))
                        {
                            adapterList.add(o);
                        }
                    }
                }
                else
                {
                    for(String s : dataList)
                    {
                        if(s.toLowerCase().contains(query.toLowerCase()))
                        {
                            adapterList.add(s);
                        }
                    }
                }
                refreshAdapter(adapterList, itemRendererListener);
        }
    };

    public class DropDownAdapter extends RecyclerView.Adapter<DropDownAdapter.DropDownHolder>
    {
        List<Object> adapterList;
        ItemRenderListener itemRenderListener;

        int lastClickPosition = -1;

        public DropDownAdapter(List<Object> dataList, ItemRenderListener rendererListener)
        {
            adapterList = dataList;
            itemRenderListener = rendererListener;
        }

        @Override
        public int getItemCount()
        {
            // A null list and an empty list both give zero rows.
            return adapterList == null || adapterList.size() == 0 ? 0 : adapterList.size();
        }

        @Override
        public void onBindViewHolder(DropDownHolder holder, int position)
        {
            holder.value.setTag(position);
            // Non-string items are rendered through the listener, and strings are shown as they
            // are.
            if(!(adapterList.get(position) instanceof String))
            {
                holder.value.setText(itemRenderListener.onItemRender(adapterList.get(position)));
            }
            else
            {
                holder.value.setText(adapterList.get(position).toString());
            }

            // The highlight comes only from lastClickPosition. The notifyDataSetChanged call in
            // the row click handler rebinds every row, so the old highlight clears.
            holder.root.setSelected(position == lastClickPosition);
        }

        @Override
        public DropDownHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dropdown_row, parent, false);
            return new DropDownHolder(view);
        }

        int getLastClickPosition()
        {
            return lastClickPosition;
        }
        class DropDownHolder extends RecyclerView.ViewHolder
        {
            protected LinearLayout root;
            protected TextView value;

            public DropDownHolder(View itemView)
            {
                super(itemView);
                root = (LinearLayout) itemView.findViewById(R.id.root);
                value = (TextView) itemView.findViewById(R.id.valueText);
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // getAdapterPosition returns NO_POSITION, which is -1, while the adapter
                        // is updating, and Done treats -1 as no selection.
                        lastClickPosition = getAdapterPosition();
                        // Typing afterwards overwrites this value, so Done returns whichever
                        // happened last.
                        selectedData = value.getText().toString().trim();
                        notifyDataSetChanged();
                        hideSoftKeyboard();
                    }
                });
            }
        }

        public List<Object> getAdapterList()
        {
            return adapterList;
        }
    }

    private class CustomAfterTextWatcher implements TextWatcher
    {
        /**
         * Captures the static watcher when the object is built.
         */
        private final AfterTextWatcher watcher = textWatcher;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            selectedData = s.toString();
            // Hides the no-data text before delegating. The watcher receives this activity so it
            // can refresh the list or show the loader. It is handed objectsList, not dataList, as
            // its data list.
            noDataText.setVisibility(View.GONE);
            clear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            watcher.onTextChanged(DropDownActivity.this, s, adapterList, objectsList, itemRendererListener, DropDownActivity.this);
        }
    }
}
