/*
 * Coroutine body that runs a single step: it rethrows a failed resume result, then shows the toast
 * and completes with Unit. It holds no captured state, so create and invoke both just build a
 * fresh instance bound to the given continuation.
 */
package app.ralnerix.api;

import kotlinx.coroutines.CoroutineScope;

import com.cydetro.common.ToastUtils;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import org.jetbrains.annotations.NotNull;

// Coroutine body that shows an "error" toast.
@DebugMetadata(c = "com.cydetro.ralnerix.http.RetrofitClientKt$toastError$2", f = "RetrofitClient.kt", l = {}, m = "invokeSuspend")
public final class ToastErrorAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public ToastErrorAction(Continuation continuation) {
        // Arity 2 matches the Function2 signature of a scope plus a continuation.
        super(2, continuation);
    }

    // The obj argument is ignored because the lambda captures nothing.
    @Override
    @NotNull
    public final Continuation create(Object obj, @NotNull Continuation continuation) {
        return new ToastErrorAction(continuation);
    }

    // Runs the body at once on the calling thread and returns Unit without waiting on the returned
    // result.
    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        ToastErrorAction toastErrorAction = new ToastErrorAction(continuation);
        Unit unit = Unit.INSTANCE;
        toastErrorAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so the toast is skipped on that
        // path.
        ResultKt.throwOnFailure(obj);
        ToastUtils.show("error");
        return Unit.INSTANCE;
    }
}
