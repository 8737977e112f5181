/*
 * Dialog that lists alliance battle results. The constructor binds the list to an
 * AlliBattleReportAdapter and finds the empty-text view. Each onStart pulls the current results
 * from AlliBattleManager, hands them to the adapter and shows the hint only when the list is
 * empty.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.view.View;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.noti.AlliBattleResult;
import com.brarotra.fantasyland_cn.R;

import java.util.List;

public class AllianceBattleReportDialog extends CloseButtonDialog {

    private AlliBattleReportAdapter adapter;
    private ListView list;
    private View emptyHint;

    public AllianceBattleReportDialog(HandlerActivity context) {
        super(context, R.layout.alliance_battle_report_dialog);
        showTitle(R.string.battle_report);

        list = (ListView) findViewById(R.id.list);
        adapter = new AlliBattleReportAdapter(getContext());
        list.setAdapter(adapter);

        emptyHint = findViewById(R.id.empty_text);

        setContentWidthRate(0.55f);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Results are read again on every start, so the list shows the manager's state each time
        // the dialog reopens rather than a copy from construction.
        List<AlliBattleResult> results = AlliBattleManager.instance.getBattleResults();
        adapter.setData(results);
        adapter.notifyDataSetChanged();
        emptyHint.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);

    }
}
