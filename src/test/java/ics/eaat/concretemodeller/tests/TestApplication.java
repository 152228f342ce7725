/*
 * Boots the workbench with an advisor subclass whose postStartup queues the test run on the
 * display thread. The run stores its summary in a field, and start reads that field only after the
 * workbench loop has returned and the display is disposed. The queued task saves through the
 * controller and closes the workbench even when the run throws, and that close is what ends the
 * loop.
 */
package ics.eaat.concretemodeller.tests;

import ics.eaat.concretemodeller.ApplicationWorkbenchAdvisor;
import ics.eaat.concretemodeller.controller.Controller;

import java.io.PrintWriter;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;

/**
 * Starts the modeller as its application does and, once the window is open, runs the tests on its
 * UI thread. Prints "N passed, N failed" and exits with 1 when a test failed.
 */
public class TestApplication implements IApplication {

	/**
	 * Stays null if run throws before finishing, which start reports as one failure.
	 */
	private TestExecutionSummary summary;

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor() {
			@Override
			public void postStartup() {
				super.postStartup();
				// asyncExec defers the tests until the event loop processes the task, instead of
				// running them during postStartup.
				display.asyncExec(() -> {
					try {
						run();
					} finally {
						// Saved, so that closing does not ask.
						Controller.getIntance(PlatformUI.getWorkbench()).save();
						PlatformUI.getWorkbench().close();
					}
				});
			}
		});
		display.dispose();
		if (summary == null) {
			System.out.println("0 passed, 1 failed");
			return 1;
		}
		// Prints at most 15 stack trace lines per failure; the true flag makes the writer flush on
		// each println.
		summary.printFailuresTo(new PrintWriter(System.out, true), 15);
		System.out.println(summary.getTestsSucceededCount() + " passed, " + summary.getTestsFailedCount() + " failed");
		// A run with no tests also returns 1: for example, 0 passed and 0 failed is not reported
		// as success.
		return summary.getTestsFailedCount() == 0 && summary.getTestsSucceededCount() > 0 ? EXIT_OK : 1;
	}

	private void run() {
		SummaryGeneratingListener listener = new SummaryGeneratingListener();
		// With every auto-registration off, only the Jupiter engine runs, and only on the three
		// selected classes, whatever else the classpath offers.
		LauncherFactory.create(LauncherConfig.builder().enableTestEngineAutoRegistration(false)
				.enableLauncherSessionListenerAutoRegistration(false).enableLauncherDiscoveryListenerAutoRegistration(false)
				.enablePostDiscoveryFilterAutoRegistration(false).enableTestExecutionListenerAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build())
				.execute(LauncherDiscoveryRequestBuilder.request().selectors(DiscoverySelectors.selectClass(ExplorerTest.class),
						DiscoverySelectors.selectClass(ActionsTest.class), DiscoverySelectors.selectClass(ProjectTest.class)).build(),
						listener);
		summary = listener.getSummary();
	}

	public void stop() {
	}
}
