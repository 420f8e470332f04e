/*
 * Hosts three tab buttons, and each click swaps a freshly built fragment into the content
 * container. The home fragment is added only on a first start, because after recreation the
 * fragment manager restores the fragment that was showing.
 */
package com.example.tooth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.tooth.fragment.FragementTooth;
import com.example.tooth.fragment.FragfmentCase;
import com.example.tooth.fragment.MainFragment;

/**
 * 启动界面：首页、案例、牙齿三个标签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_case).setOnClickListener(this);
        findViewById(R.id.tab_tooth).setOnClickListener(this);
        if (savedInstanceState == null) {
            show(new MainFragment());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any id other than the case or tooth tab falls through to a new home fragment.
        show(id == R.id.tab_case ? new FragfmentCase() : id == R.id.tab_tooth ? new FragementTooth() : new MainFragment());
    }

    private void show(Fragment fragment) {
        // Replace removes whatever fragment is in the container, so the previous page's state does
        // not carry over to the new instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
}
