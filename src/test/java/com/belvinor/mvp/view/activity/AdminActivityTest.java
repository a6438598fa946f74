/*
 * Stores an ad log of two semicolon-separated entries in MMKV, then opens AdminActivity and checks
 * the package name it shows. The get button must list two rows, and the clean button must empty
 * the list and remove the stored key.
 */
package com.belvinor.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {

    @Test
    public void theAdminPageShowsAndClearsTheAdLog() {
        MMKV.defaultMMKV().encode("adLog", "csj_banner;gdt_inter;");
        AdminActivity page = Screens.start(AdminActivity.class, AdminActivity.Companion::startActivity);
        assertEquals("包名：com.belvinor", ((TextView) page.findViewById(R.id.admin_pack)).getText().toString());
        RecyclerView log = page.findViewById(R.id.admin_log_recycler);

        page.findViewById(R.id.admin_get_log).performClick();
        // Two rows are expected even though the stored string ends with a separator.
        assertEquals(2, log.getAdapter().getItemCount());

        page.findViewById(R.id.admin_clean_log).performClick();
        assertEquals(0, log.getAdapter().getItemCount());
        // The key must be removed, not left as an empty string.
        assertNull(MMKV.defaultMMKV().decodeString("adLog"));
    }
}
