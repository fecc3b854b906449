/*
 * RecyclerView adapter over a list of Program, drawn with adapter_schedule. Each bind formats the
 * programme's complete date into an hour string through DateStringUtils.getHours and sets the
 * title. No listeners are attached, so the rows are display-only. The list is read by reference,
 * and its order is the display order.
 */
package net.alsatro.english.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.model.schedule.Program;
import net.alsatro.english.util.DateStringUtils;

/**
 * The Watch schedule: one row per programme, its start time and title.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ProgramViewHolder> {
    private final List<Program> programs;

    public ScheduleAdapter(List<Program> programs) {
        this.programs = programs;
    }

    @NonNull
    @Override
    public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_schedule, parent, false);
        return new ProgramViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
        Program program = programs.get(position);
        // The hour text depends entirely on getHours, which receives getCompleteDate's value
        // unchanged.
        holder.hourTextView.setText(DateStringUtils.getHours(program.getCompleteDate()));
        holder.titleTextView.setText(program.getTitle());
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    static class ProgramViewHolder extends RecyclerView.ViewHolder {
        final TextView hourTextView;
        final TextView titleTextView;

        ProgramViewHolder(View itemView) {
            super(itemView);
            hourTextView = itemView.findViewById(R.id.schedule_hour_textview);
            titleTextView = itemView.findViewById(R.id.schedule_title_textview);
            // Both text views get the plain style once, when the holder is created, rather than on
            // every bind.
            AlJazeeraTextViewHelper.applyPlainStyle(hourTextView, titleTextView);
        }
    }
}
