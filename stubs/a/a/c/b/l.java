/*
 * Stand-in for the support library's Fragment, under its obfuscated name. It hands on to the
 * framework's android.app.Fragment: each framework callback reaches the short-named method that the
 * app's fragments override, and the short-named calls reach the framework's methods.
 */
package a.a.c.b;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class l extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return b0(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        q0();
    }

    @Override
    public void onPause() {
        m0();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        c0();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        T(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a0(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return k0(item);
    }

    /** onCreateView */
    public View b0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onResume */
    public void q0() {
    }

    /** onPause */
    public void m0() {
    }

    /** onDestroy */
    public void c0() {
    }

    /** onActivityResult */
    public void T(int requestCode, int resultCode, Intent data) {
    }

    /** onCreateOptionsMenu */
    public void a0(Menu menu, MenuInflater inflater) {
    }

    /** onOptionsItemSelected */
    public boolean k0(MenuItem item) {
        return false;
    }

    public void U0(Bundle args) {
        setArguments(args);
    }

    public void V0(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public void b1(boolean retain) {
        setRetainInstance(retain);
    }

    public final Activity j() {
        return getActivity();
    }

    public Context o() {
        return getContext();
    }

    public final String E(int resId) {
        return getString(resId);
    }

    public final String F(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public final CharSequence G(int resId) {
        return getText(resId);
    }

    public void d1(Intent intent) {
        startActivity(intent);
    }

    public void f1(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
