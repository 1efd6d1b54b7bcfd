/*
 * Shows a centered DialogPlus popup that lists ClickItemEvent entries through ListPopupAdapter.
 * When an entry is tapped, it closes the popup and hands that entry's text to a
 * DialogViewListener.
 */
package com.taldatec.speaker.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldatec.speaker.R;
import com.taldatec.speaker.adapter.ListPopupAdapter;
import com.taldatec.speaker.entity.ClickItemEvent;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.List;

public class DialogView {

    public static void showWifiListDialog(Context mContext, List<ClickItemEvent> list, final DialogViewListener listener) {

        ViewHolder holder = new ViewHolder(R.layout.pop_wifi_choose_list);
        final DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(holder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        // The list view comes from the inflated content holder, so the dialog must be created
        // before this lookup.
        ListView listView = (ListView) dialog.getHolderView().findViewById(R.id.pop_list_wifi_choose);

        final ListPopupAdapter adapter = new ListPopupAdapter(mContext,list);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dismissed first so the popup is gone before the callback runs; the item is read
                // from the adapter by position.
                dialog.dismiss();
                listener.wifiItemSelected( adapter.getItem(position).getItemTx());
            }
        });
        dialog.show();

    }

    /**
     * Receives only the chosen item's text, not its position or event object.
     */
    public interface DialogViewListener {
        public void wifiItemSelected(String wifiName);
    }
}
