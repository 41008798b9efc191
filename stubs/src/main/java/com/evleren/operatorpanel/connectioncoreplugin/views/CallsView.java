package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.WaitingCall;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

/**
 * Stand-in for the connection core's calls view: every profile's calls on extensions, held calls,
 * queue calls and meet-me users, each dragging with its own transfer. It takes a dropped parked
 * call and prints which one it got.
 */
public class CallsView extends ViewPart implements IPropertyChangeListener {
	public static final String ID = "connectioncoreplugin.views.CallsView"; //$NON-NLS-1$

	private ListViewer viewer = null;

	public void createPartControl(Composite parent) {
		viewer = new ListViewer(parent, SWT.SINGLE | SWT.V_SCROLL);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		refresh();

		final DragSource source = new DragSource(viewer.getControl(), DND.DROP_MOVE | DND.DROP_COPY);
		source.setTransfer(new Transfer[] { CallTransfer.getInstance() });
		source.addDragListener(new DragSourceAdapter() {
			public void dragStart(DragSourceEvent event) {
				Object call = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
				event.doit = (call != null);
				if (call != null) {
					// Only the dragged call's own type is offered, so the drop gets that one.
					source.setTransfer(new Transfer[] { transferOf(call) });
				}
			}

			public void dragSetData(DragSourceEvent event) {
				event.data = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
			}
		});

		DropTarget target = new DropTarget(viewer.getControl(), DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT);
		target.setTransfer(new Transfer[] { ParkedCallTransfer.getInstance() });
		target.addDropListener(new DropTargetAdapter() {
			public void drop(DropTargetEvent event) {
				if (event.data instanceof ParkedCall) {
					ParkedCall parkedCall = (ParkedCall) event.data;
					System.out.println("Calls view: got parked call " + parkedCall.getId() + " from lot " + parkedCall.getLotNumber()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		});

		CoreProxy.getCore().addCoreModificationListener(this);
	}

	private static Transfer transferOf(Object call) {
		if (call instanceof Call) {
			return CallTransfer.getInstance();
		} else if (call instanceof HeldCall) {
			return HeldCallTransfer.getInstance();
		} else if (call instanceof Queue.QueueChannel) {
			return QueueCallTransfer.getInstance();
		}
		return MeetMeUserCallTransfer.getInstance();
	}

	private void refresh() {
		List<WaitingCall> calls = new ArrayList<WaitingCall>();
		for (Profile profile : CoreProxy.getCore().getProfiles()) {
			calls.addAll(profile.getWaitingCalls());
		}
		viewer.setInput(calls);
	}

	public void propertyChange(PropertyChangeEvent event) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (!viewer.getControl().isDisposed()) {
					refresh();
				}
			}
		});
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void dispose() {
		CoreProxy.getCore().removeCoreModificationListener(this);
		super.dispose();
	}
}
