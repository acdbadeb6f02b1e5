/*
 * Takes the URL from a VIEW intent, hands it to SkipManager to open in the main screen, then
 * closes at once. Any other intent only closes it.
 */
package cc.syrerix.major.module.skip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UrlAty extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }
    void handleIntent(){
        Intent intent=getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            String url = intent.getDataString();
            SkipManager.getInstance().skipTo(url);
        }
        finish();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

}
