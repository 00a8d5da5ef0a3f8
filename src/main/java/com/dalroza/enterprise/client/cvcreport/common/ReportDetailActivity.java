/*
 * Shows a read-only list of label and value pairs passed in through the starting Intent. onCreate
 * hides the action bar, sets the title, wires the back arrow and reads two parallel string lists
 * from the extras. It hands both lists to ReportDetailAdapter, which pairs them by index.
 * ItemSeparator draws a full-width divider under each visible row after the rows themselves are
 * drawn.
 */
package com.dalroza.enterprise.client.cvcreport.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.util.Utils;

import java.util.ArrayList;

public class ReportDetailActivity extends BaseActivity
{
    /**
     * Callers put both keys as string array lists of equal length; the items at index i of each
     * list form one row.
     */
    public static final String EXTRA_KEY_LABEL = "EXTRA_KEY_LABEL";
    public static final String EXTRA_KEY_DATA = "EXTRA_KEY_DATA";

    private RecyclerView rlDetail;
    private ImageView leftArrow;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_call_report_detail);
        initView();

        ((TextView)findViewById(R.id.titleText)).setText(R.string.details);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // getExtras() returns null when the Intent carries no extras, so the caller must supply
        // both lists. The adapter later removes pairs in place from these same list objects.
        ArrayList<String> label = getIntent().getExtras().getStringArrayList(EXTRA_KEY_LABEL);
        ArrayList<String> data = getIntent().getExtras().getStringArrayList(EXTRA_KEY_DATA);

        final ReportDetailAdapter reportDetailAdapter = new ReportDetailAdapter(ReportDetailActivity.this, label, data);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        ItemSeparator itemSeparator = new ItemSeparator(this);

        rlDetail.addItemDecoration(itemSeparator);
        rlDetail.setHasFixedSize(true);
        rlDetail.setLayoutManager(layoutManager);
        rlDetail.setItemAnimator(new DefaultItemAnimator());
        rlDetail.setAdapter(reportDetailAdapter);
    }

    private void initView()
    {
        rlDetail = (RecyclerView)findViewById(R.id.rlDetail);
        leftArrow = (ImageView)findViewById(R.id.leftArrow);
    }

    /**
     * Divider positions are worked out on each draw from the children currently laid out, so only
     * visible rows get a line.
     */
    class ItemSeparator extends RecyclerView.ItemDecoration
    {
        Drawable divider;

        public ItemSeparator(Context context)
        {
            this.divider = Utils.getDrawable(context, R.drawable.line_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
        {
            super.onDrawOver(c, parent, state);

            int childCount = parent.getChildCount();
            int parentWidth = parent.getWidth();

            for (int i = 0; i < childCount; i++)
            {
                View view = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();

                // The line starts just below the child's bottom margin and is as tall as the
                // drawable. A child ending at 120 px with an 8 px bottom margin and a 2 px divider
                // gets bounds from 128 to 130.
                final int top = view.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(0, top, parentWidth, bottom);
                divider.draw(c);
            }
        }
    }
}
