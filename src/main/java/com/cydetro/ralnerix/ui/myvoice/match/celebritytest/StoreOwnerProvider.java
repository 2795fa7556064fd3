package com.cydetro.ralnerix.ui.myvoice.match.celebritytest;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import runtime.LambdaBase;

public final class StoreOwnerProvider extends LambdaBase implements Function0 {
    public final ComponentActivity activity;

    public StoreOwnerProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        return this.activity.f();
    }
}
