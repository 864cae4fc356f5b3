/*
 * Lists schedule time slots in swipeable rows and lets the user delete them, either with a minus
 * icon or from the swipe menu behind a row. The adapter works directly on the caller's ArrayList.
 * Both delete paths remove from it and call notifyDataSetChanged, so the caller sees the shorter
 * list too. The constructors set viewClosedOpen and checkEdited, which decide in onBindViewHolder
 * whether the minus icon appears.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.activities.NewScheduleActivity;
import com.zalnoro.business.beans.ScheduleTime;
import com.zalnoro.swipelayout.SwipeRevealLayout;

import java.util.ArrayList;

public class NewScheduleTimeAdapter extends RecyclerView.Adapter<NewScheduleTimeAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<ScheduleTime> timeArrayList;
    /**
     * Compared with NewScheduleActivity.viewOpen. The three-argument constructor leaves it at 0.
     */
    private int viewClosedOpen;
    private boolean checkEdited;
    /**
     * Set by the five-argument constructor or by setOnCardItemClickListener, and null otherwise.
     */
    private CustomItemClickListener customClickListener;

    //constructor
    public NewScheduleTimeAdapter(Context context, ArrayList<ScheduleTime> listOfSlots, boolean isEditClicked, int timeOpen) {
        this.mContext = context;
        this.viewClosedOpen = timeOpen;
        this.checkEdited = isEditClicked;
        this.timeArrayList = listOfSlots;
    }

    public NewScheduleTimeAdapter(Context context, ArrayList<ScheduleTime> arrayList, boolean isEditClicked) {
        this.mContext = context;
        this.timeArrayList = arrayList;
        this.checkEdited = isEditClicked;
    }

    //constructor
    public NewScheduleTimeAdapter(Context context, ArrayList<ScheduleTime> listOfSlots, boolean isEditClicked,
                                  int timeOpen, CustomItemClickListener customClickListener) {
        this.mContext = context;
        this.viewClosedOpen = timeOpen;
        this.checkEdited = isEditClicked;
        this.timeArrayList = listOfSlots;
        this.customClickListener = customClickListener;
    }

    public void setOnCardItemClickListener(CustomItemClickListener listener) {
        this.customClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //inflating and returning our view holder
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_new_schedule, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The range check makes a stale or out-of-range position bind nothing instead of throwing.
        if (timeArrayList != null && position >= 0 && position < timeArrayList.size()) {
            holder.textViewNewSchedule.setText(timeArrayList.get(position).getTime());
            if (viewClosedOpen == NewScheduleActivity.viewOpen) {
                // An empty time hides the minus icon. A non-empty time shows it only when editing
                // is on; otherwise the icon keeps whatever visibility the layout or an earlier
                // bind left on this recycled holder.
                if (timeArrayList.get(position).getTime().equalsIgnoreCase("")) {
                    holder.editTextEditMinus.setVisibility(View.GONE);
                } else {
                    if (checkEdited) {
                        holder.editTextEditMinus.setVisibility(View.VISIBLE);
                    }
                }
            }
            ScheduleTime scheduleTime = timeArrayList.get(position);
            holder.bind(scheduleTime, position);
        }
    }

    @Override
    public int getItemCount() {
        return timeArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewNewSchedule;
        SwipeRevealLayout swipeRevealLayout;
        private View backLayout;
        private ImageView editTextEditMinus;

        public ViewHolder(View view) {
            super(view);
            editTextEditMinus = view.findViewById(R.id.editTextEditMinus);
            textViewNewSchedule = view.findViewById(R.id.textViewNewSchedule);
            swipeRevealLayout = view.findViewById(R.id.swipe_layout);
            backLayout = itemView.findViewById(R.id.swipe_menu_layout);
            // Removes the entry at this row's current adapter position and then redraws the whole
            // list.
            editTextEditMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timeArrayList.remove(getAdapterPosition());
                    notifyDataSetChanged();
                }
            });

        }

        /**
         * Runs on every bind and replaces the swipe menu's click handler. The handler removes the
         * entry at the position captured at bind time, then passes that slot's getId() to a short
         * toast.
         */
        public void bind(ScheduleTime scheduleTime, int position) {
            backLayout.setOnClickListener(view -> {
                timeArrayList.remove(position);
                notifyDataSetChanged();
                Toast.makeText(mContext, scheduleTime.getId(), Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * A card click callback that receives the view and its position. The adapter only stores it.
     */
    public interface CustomItemClickListener {
        void onCardItemClick(View view, int position);
    }
}
