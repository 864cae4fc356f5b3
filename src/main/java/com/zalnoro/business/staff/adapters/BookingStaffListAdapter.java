/*
 * Shows one row per booking in a RecyclerView, with a name, a service, a time range and a coloured
 * status label for each item of the list it is given. The adapter reads the same ArrayList object
 * the caller passes in, so the caller edits that list and then notifies the adapter. Row taps go
 * out through the listener registered with setOnCardItemClickListener. That listener can be set at
 * any time, because each click reads the field when it happens.
 */
package com.zalnoro.business.staff.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.staff.beans.BookingBean;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;

import java.util.ArrayList;

public class BookingStaffListAdapter extends RecyclerView.Adapter<BookingStaffListAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Held by reference, not copied. getItemCount and onBindViewHolder read it directly, so edits
     * made by its owner appear after a notify call.
     */
    private ArrayList<BookingBean> bookingStaffArrayList;
    private CustomItemClickListener customClickListener;
    /**
     * Created once in the constructor and read on every bind to decide which name goes into the
     * first text view.
     */
    private StylizePreference stylizePreference;


    public BookingStaffListAdapter(Context context, ArrayList<BookingBean> bookingBeanArrayList) {

        this.mContext = context;
        this.bookingStaffArrayList = bookingBeanArrayList;
        stylizePreference = new StylizePreference(context);
    }

    public interface CustomItemClickListener {
        public void onCardItemClick(View v, int position);
    }

    public void setOnCardItemClickListener(CustomItemClickListener mCustomClickListener) {
        customClickListener = mCustomClickListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView staffPic;
        TextView textViewStaff, textViewServiceName, textViewTime, textViewStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            staffPic = itemView.findViewById(R.id.staff_image);
            textViewStaff = itemView.findViewById(R.id.textViewStaff);
            textViewServiceName = itemView.findViewById(R.id.textViewServiceName);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            textViewStatus = itemView.findViewById(R.id.textViewStatus);

            // The whole row is the click target. onClick forwards the view and the holder's
            // current adapter position, which RecyclerView reports as NO_POSITION (-1) while the
            // row is being removed or laid out again.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (customClickListener != null) {
                customClickListener.onCardItemClick(view, getAdapterPosition());

            }
        }
    }

    @Override
    public BookingStaffListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_booking_staff, parent, false);
        return new BookingStaffListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BookingStaffListAdapter.ViewHolder holder, int position) {
        BookingBean bookingBean = bookingStaffArrayList.get(position);

        // The stored FK_UT_ID value picks the name, ignoring case: "3" shows the customer name,
        // and "2" or "5" shows the staff name. For any other value this method does not set that
        // text.
        if( stylizePreference.getString(PreferenceKeys.FK_UT_ID).equalsIgnoreCase("3")){
            holder.textViewStaff.setText(bookingBean.getCustomerName());
        }
        else if(stylizePreference.getString(PreferenceKeys.FK_UT_ID).equalsIgnoreCase("2") || stylizePreference.getString(PreferenceKeys.FK_UT_ID).equalsIgnoreCase("5")){
            holder.textViewStaff.setText(bookingBean.getStaffName());
        }

        holder.textViewServiceName.setText(bookingBean.getStaffService());
        // Joins the two times as given. For example, start "10:00" and end "10:30" give "10:00 to
        // 10:30".
        holder.textViewTime.setText(bookingBean.getStartTime() + " to " + bookingBean.getEndTime());

        // Only the status "0" (case ignored) counts as completed and is shown in green. Any other
        // value, including an empty string, is shown as cancelled in the primary colour.
        if (bookingBean.getStatus().equalsIgnoreCase("0")) {
            holder.textViewStatus.setText("Completed");
            holder.textViewStatus.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            holder.textViewStatus.setText("Cancelled");
            holder.textViewStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public int getItemCount() {
        return bookingStaffArrayList.size();
    }


}
