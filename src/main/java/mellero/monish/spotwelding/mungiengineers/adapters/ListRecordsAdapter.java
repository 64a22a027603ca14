/*
 * Fills each row of the previous-entries list by reading the same position from each list.
 * getCount uses listEntryBy, so every shown list must be at least that long, or get throws
 * IndexOutOfBoundsException. Rows are recycled, and every field's text is set again each time.
 * This adapter adds the labels for date, current, weld cycle, electrode force, fire angle and
 * remark; machine, entry by and daily or weekly are shown as given. For example, "9.5" at position
 * 0 of listCurrent shows as "Current : 9.5", and "05/12/2026" in listEntryDate shows as "Date
 * :05/12/2026".
 */
package mellero.monish.spotwelding.mungiengineers.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mellero.monish.spotwelding.R;

/**
 * One row (list_item_records) a previous entry; the lists come in the order and with the contents
 * that PreviousRecordsActivity gives them, all of one length. The eighth list only keeps that length
 * and is not shown.
 */
public class ListRecordsAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<String> listEntryBy, listMachine, listElectrodeForce, listWeldCycle, listCurrent,
            listDailyOrWeekly, listFireAngle, listRemark, listEntryDate;

    /**
     * All arguments share one type, so only their order maps them to fields; swapping two lists
     * would put their values under the wrong labels with no error.
     */
    public ListRecordsAdapter(Activity context, ArrayList<String> listEntryBy, ArrayList<String> listMachine,
                              ArrayList<String> listElectrodeForce, ArrayList<String> listWeldCycle,
                              ArrayList<String> listCurrent, ArrayList<String> listDailyOrWeekly,
                              ArrayList<String> listFireAngle, ArrayList<String> listPlaceholder,
                              ArrayList<String> listRemark, ArrayList<String> listEntryDate) {
        this.context = context;
        this.listEntryBy = listEntryBy;
        this.listMachine = listMachine;
        this.listElectrodeForce = listElectrodeForce;
        this.listWeldCycle = listWeldCycle;
        this.listCurrent = listCurrent;
        this.listDailyOrWeekly = listDailyOrWeekly;
        this.listFireAngle = listFireAngle;
        this.listRemark = listRemark;
        this.listEntryDate = listEntryDate;
    }

    @Override
    public int getCount() {
        return listEntryBy.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position, not a record, so callers must read the data from the lists
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = context.getLayoutInflater().inflate(R.layout.list_item_records, parent, false);
        }
        ((TextView) rowView.findViewById(R.id.txt_machine)).setText(listMachine.get(position));
        ((TextView) rowView.findViewById(R.id.txt_entry_by)).setText(listEntryBy.get(position));
        ((TextView) rowView.findViewById(R.id.txt_entry_date)).setText("Date :" + listEntryDate.get(position));
        ((TextView) rowView.findViewById(R.id.txt_current)).setText("Current : " + listCurrent.get(position));
        ((TextView) rowView.findViewById(R.id.txt_weld_cycle)).setText("Weld Cycle : " + listWeldCycle.get(position));
        ((TextView) rowView.findViewById(R.id.txt_electrode_force)).setText("Electrode Force : " + listElectrodeForce.get(position));
        ((TextView) rowView.findViewById(R.id.txt_fire_angle)).setText("Fire Angle : " + listFireAngle.get(position));
        ((TextView) rowView.findViewById(R.id.txt_daily_weekly)).setText(listDailyOrWeekly.get(position));
        ((TextView) rowView.findViewById(R.id.txt_remark)).setText("Remark : " + listRemark.get(position));
        return rowView;
    }
}
