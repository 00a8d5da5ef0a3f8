/*
 * Binds parallel label and value lists to RecyclerView rows, one label/value pair per position.
 * getItemCount prunes blank or "-" values from both lists in place before reporting the size, so
 * the count matches the pruned lists.
 */
package com.dalroza.enterprise.client.cvcreport.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;

import java.util.List;

public class ReportDetailAdapter extends RecyclerView.Adapter<ReportDetailAdapter.ViewHolder>
{
    Context context;
    List<String> header;
    List<String> data;

    public ReportDetailAdapter(Context context, List<String> header, List<String> data)
    {
        this.context = context;
        this.header = header;
        this.data = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvLabel;
        public TextView tvData;

        public ViewHolder(View view)
        {
            super(view);
            tvLabel = view.findViewById(R.id.tvLabel);
            tvData = view.findViewById(R.id.tvData);
        }
    }

    @Override
    public ReportDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.report_detail_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportDetailAdapter.ViewHolder holder, int position)
    {
        // Texts are set only when the value is non-null and not the "-" placeholder.
        if (data.get(position) != null && !data.get(position).equals("-"))
        {
            holder.tvLabel.setText(header.get(position));
            holder.tvData.setText(data.get(position));
        }
    }

    @Override
    public int getItemCount()
    {
        // Walking from the end keeps the indices still to be visited valid after each removal. The
        // loop stops before index 0, so the first pair stays whatever its value. Labels and values
        // are removed together to keep both lists aligned.
        for(int i = data.size()-1;i > 0; i--)
        {
            String value = data.get(i);
            if(TextUtils.isEmpty(value) || value.equals("-"))
            {
                header.remove(i);
                data.remove(i);
            }
        }
        return header.size();
    }
}
