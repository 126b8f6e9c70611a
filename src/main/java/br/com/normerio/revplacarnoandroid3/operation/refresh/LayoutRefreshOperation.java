/*
 * Refreshes a layout, first making sure that every card template it links to exists locally.
 * Templates that are only shells are refreshed in parallel on the background executor. The layout
 * refresh waits for all of them and fails if any template refresh failed.
 */
package br.com.normerio.revplacarnoandroid3.operation.refresh;

import br.com.normerio.revplacarnoandroid3.model.CardTemplate;
import br.com.normerio.revplacarnoandroid3.model.Layout;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.vo.CardTemplateDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.LayoutDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.LinkDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.OperationException;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

public class LayoutRefreshOperation extends EntityRefreshOperation {

	@Inject EntityFactory _entityFactory;
	@Inject BackgroundExecutor _executor;
	
	private final Layout _layout;
	
	/**
	 * Written by the template runnables on executor threads and read once the latch opens; when
	 * several refreshes fail, the last write wins.
	 */
	private Exception _exception;
	
	public LayoutRefreshOperation(Layout layout) {
		super(layout);
		
		_layout = layout;
	}
	
	@Override
	protected void processDependencies(EntityDescriptor newDesc) throws Throwable {
		LayoutDescriptor desc = (LayoutDescriptor) newDesc;
		
		LinkDescriptor link = desc.links.get("cardTemplates");
		
		if (link != null) {
			List<CardTemplateDescriptor> cardTemplateDescriptors = (List<CardTemplateDescriptor>) link.otherData.get("cardTemplates");
			
			// The latch starts at the template count, and each descriptor counts it down exactly
			// once: right here for a non-shell template, or in the runnable's finally block. For
			// example, three templates with one shell count down twice in the loop and once on the
			// executor. An empty list gives a count of zero, so await returns at once.
			CountDownLatch latch = new CountDownLatch(cardTemplateDescriptors.size());
			
			for (CardTemplateDescriptor cardTemplateDescriptor : cardTemplateDescriptors) {
				
				CardTemplate template = _entityFactory.getOrCreateCardTemplate(cardTemplateDescriptor);
				template.persist();
				
				if (template.isShell()) {
					_executor.execute(refreshCardTemplate(template, latch));
				} else {
					latch.countDown();
				}
			}
			
			latch.await();
			
			if (_exception != null) {
				throw _exception;
			}
		}
	}

	/**
	 * Wraps a child refresh so that any of three failures records an exception: an end state other
	 * than COMPLETED, an interruption while waiting, or a failed start. Other runtime exceptions
	 * are not recorded, but they still release the latch.
	 */
	private Runnable refreshCardTemplate(final CardTemplate template, final CountDownLatch latch) {
		return new Runnable() {
			@Override
			public void run() {
				try {
					EntityRefreshOperation op = template.refresh();
					op.waitForCompletion();
					
					if (!op.getState().equals(OperationState.COMPLETED)) {
						_exception = new Exception("Failed to refresh CardTemplate");
					}
					
				} catch (InterruptedException e) {
					_exception = new Exception("CardTemplate update was interrupted", e);
				} catch (OperationException e) {
					_exception = new Exception("CardTemplate update didn't start correctly", e);
				} finally {
					latch.countDown();
				}
			}};
	}

	@Override
	public String getThreadDescription() {
		return _layout.toString();
	}
}
