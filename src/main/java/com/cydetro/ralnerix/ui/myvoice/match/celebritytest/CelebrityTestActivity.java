/*
 * Recording screen built on BaseRecordActivity that supplies a lazily obtained TestViewModel. Each
 * of its three init hooks hands a different layout to the base layout's showView: the recording
 * layout, the result layout and the waiting layout.
 */
package com.cydetro.ralnerix.ui.myvoice.match.celebritytest;

import androidx.lifecycle.ViewModelLazy;

import com.cydetro.ralnerix.ui.myvoice.match.celebritytest.result.CelebrityTestResultLayout;

import myvoice.match.BaseRecordActivity;
import myvoice.match.BaseRecordViewModel;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.JvmClassMappingKt;

import viewmodel.TestViewModel;

public final class CelebrityTestActivity extends BaseRecordActivity {
    @NotNull
    private final ViewModelLazy viewModelLazy;

    public CelebrityTestActivity() {
        // The three lambdas supply this activity's ViewModelStore, default factory and creation
        // extras; ExtrasProvider gets null as its producer, so it falls back to the activity's
        // default extras.
        viewModelLazy = new ViewModelLazy<>(JvmClassMappingKt.getKotlinClass(TestViewModel.class), new StoreOwnerProvider(this), new FactoryProvider(this), new ExtrasProvider(null, this));
    }

    @Override
    public final BaseRecordViewModel getViewModel() {
        // The first getValue creates the TestViewModel through that store and factory, and later
        // calls return the same instance.
        return (TestViewModel) viewModelLazy.getValue();
    }

    @Override
    public final void initViews() {
        getLayout().showView(new CelebrityTestRecordingLayout(this));
    }

    @Override
    public final void initData() {
        getLayout().showView(new CelebrityTestResultLayout(this));
    }

    @Override
    public final void initListeners() {
        getLayout().showView(new CelebrityTestWaitingLayout(this));
    }

}
