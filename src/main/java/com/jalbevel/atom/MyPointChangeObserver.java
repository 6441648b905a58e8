package com.jalbevel.atom;

public interface MyPointChangeObserver {
    void onChanged(int amount);
}
