/*
 * Reuses the privacy page layout and back button and changes only the text resource it shows.
 */
package com.quanera.tedafgd;

import com.gfewszidewj.dasfksh.R;

/** The user terms page. */
public class UserClauseActivity extends PrivacyActivity {
    @Override
    protected int textId() {
        return R.string.clause_text;
    }
}
