/*
 * Zero-argument function (super(0) sets its arity) that ViewModelLazy invokes to get the
 * activity's default ViewModelProvider factory at call time.
 */
package com.cydetro.ralnerix.ui.myvoice.match.celebritytest;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FactoryProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public FactoryProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        return this.activity.getDefaultViewModelProviderFactory();
    }
}
