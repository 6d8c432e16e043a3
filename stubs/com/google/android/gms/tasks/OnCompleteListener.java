// Stand-in for Google Play services' tasks OnCompleteListener (Google's services are not
// available here). Nothing leaves the machine: the stand-in Task calls it when it completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
