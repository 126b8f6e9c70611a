/*
 * Dagger 1 binding that fills the three injected fields of PinCollectionArticlesOperation and then
 * hands the same object to the binding for Operation's own members. The linker must call attach
 * first to resolve each dependency by its key string, and getDependencies then reports those
 * bindings to it. Only after that can injectMembers run, because it reads every resolved binding;
 * before attach the fields are still null.
 */
package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinUtils;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.purge.PurgeManager;
import br.com.normerio.revplacarnoandroid3.utils.ExceptionUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} that injects the members of
 * {@link PinCollectionArticlesOperation}.
 */
public final class PinCollectionArticlesOperation$$InjectAdapter extends Binding<PinCollectionArticlesOperation>
    implements MembersInjector<PinCollectionArticlesOperation> {

    // Bound dependencies
    private Binding<PurgeManager> _purgeManager;
    private Binding<ExceptionUtils> _exceptionUtils;
    private Binding<PinUtils> _pinUtils;
    private Binding<Operation> supertype;

    public PinCollectionArticlesOperation$$InjectAdapter() {
        // The provide key is null and the members key carries the members prefix, so this binding
        // only injects fields into existing objects and never creates instances; false marks it as
        // not a singleton.
        super(null, "members/br.com.normerio.revplacarnoandroid3.operation.pinning.PinCollectionArticlesOperation", false,
                PinCollectionArticlesOperation.class);
    }

    @Override
    public void attach(Linker linker) {
        _purgeManager = (Binding<PurgeManager>) linker.requestBinding(
                "br.com.normerio.revplacarnoandroid3.operation.purge.PurgeManager", PinCollectionArticlesOperation.class,
                getClass().getClassLoader());
        _exceptionUtils = (Binding<ExceptionUtils>) linker.requestBinding(
                "br.com.normerio.revplacarnoandroid3.utils.ExceptionUtils", PinCollectionArticlesOperation.class,
                getClass().getClassLoader());
        _pinUtils = (Binding<PinUtils>) linker.requestBinding(
                "br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinUtils", PinCollectionArticlesOperation.class,
                getClass().getClassLoader());
        // Requested by its members key; the trailing flags let this request resolve even when
        // Operation declares no injected members of its own.
        supertype = (Binding<Operation>) linker
                .requestBinding("members/br.com.normerio.revplacarnoandroid3.operation.Operation",
                        PinCollectionArticlesOperation.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into the members-injection set and none into the get set, since each is used
        // only for field injection.
        injectMembersBindings.add(_purgeManager);
        injectMembersBindings.add(_exceptionUtils);
        injectMembersBindings.add(_pinUtils);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(PinCollectionArticlesOperation object) {
        object._purgeManager = _purgeManager.get();
        object._exceptionUtils = _exceptionUtils.get();
        object._pinUtils = _pinUtils.get();
        // The supertype runs last, so Operation's inherited members are injected on the same
        // object after this class's own fields.
        supertype.injectMembers(object);
    }
}
