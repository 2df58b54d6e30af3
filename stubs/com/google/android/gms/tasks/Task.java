// Stand-in for Google Play services' Task: the games stand-in is signed out, so its tasks never succeed.
package com.google.android.gms.tasks;

public class Task<TResult> {
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        // Drops the listener; a real Task calls it on success.
        return this;
    }
}
