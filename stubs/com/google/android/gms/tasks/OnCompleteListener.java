// Stand-in for Google Play services' OnCompleteListener (plain, no network).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
