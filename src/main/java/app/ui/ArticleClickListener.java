/*
 * Click handler that calls showArticle with the fixed value 1 on the AccountActivity, so every
 * click passes the same argument whichever view was clicked.
 */
package app.ui;

import android.view.View;

import com.beltetec.app.AccountActivity;

public class ArticleClickListener implements View.OnClickListener {

    private final AccountActivity activity;

    public ArticleClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showArticle(1);
    }

}
