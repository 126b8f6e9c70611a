/*
 * Builds a two-step list for one dynamic content: the manifest is downloaded into the content's
 * temp root, then parsed into the content. Both steps share the ManifestStep check, which asks
 * SharedResourceUtils whether the manifest should be updated. When that check is false, the step
 * it guards does not run.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.utils.SharedResourceUtils;

import javax.inject.Inject;

/**
 * Brings a dynamic content's manifest up to date: while SharedResourceUtils finds it outdated, its
 * manifest.json is downloaded and read.
 */
public class DynamicContentUpdateOperationList extends OperationList {

    /**
     * Field-injected; both fields are only read from the steps, never from the constructor.
     */
    @Inject OperationFactory _operationFactory;
    @Inject SharedResourceUtils _sharedResourceUtils;

    private final DynamicContent _dynamicContent;
    private final Collection _parentCollection;

    public DynamicContentUpdateOperationList(DynamicContent dynamicContent, Collection parentCollection) {
        _dynamicContent = dynamicContent;
        _parentCollection = parentCollection;
    }

    @Override
    protected OperationListItem[] getItems() {
        return new OperationListItem[] {
            new ManifestStep() {
                @Override
                protected Operation<OperationProgress> create() throws Exception {
                    // Declared to throw because the download operation's constructors can fail
                    // with IOException.
                    return _operationFactory.createManifestJsonDownloadOperation(_dynamicContent, _parentCollection);
                }
            },
            new ManifestStep() {
                @Override
                protected Operation<OperationProgress> create() {
                    // Null collection element is accepted because ManifestJsonParseOperation
                    // neither stores nor reads that argument.
                    return _operationFactory.createManifestJsonParseOperation(null, _dynamicContent);
                }
            }
        };
    }

    /**
     * The check lives on each step and is not cached, so every step asks SharedResourceUtils again
     * when it is checked.
     */
    private abstract class ManifestStep extends DownloadStep {
        @Override
        public boolean needsToPerformOperation() {
            return _sharedResourceUtils.shouldUpdateManifestJson(_dynamicContent);
        }
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
