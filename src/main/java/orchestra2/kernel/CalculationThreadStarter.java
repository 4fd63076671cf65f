/*
 * Runs as its own thread and starts the CalculationThread workers, which all share the manager's
 * nodesToDo and nodesFinished queues and its localStopFlag. Each worker gets its own calculator:
 * copies made by kloon, plus the calculator passed in. The thread ends as soon as the workers have
 * been started.
 */
package orchestra2.kernel;

/**
 * Starts nrThreads-1 workers: nrThreads-2 kloon copies, then one using the given calculator. For
 * example, 3 threads gives one copy plus the original. An exception stops further starts silently.
 */
class CalculationThreadStarter extends Thread
{

	CalculationThreadStarter(CalculationThreadManager outer0, CalculationThreadManager manager0, Calculator notRunningCalculator0)
	{
		super();
		outer = outer0;
		manager = manager0;
		notRunningCalculator = notRunningCalculator0;
	}

	public void run()
	{
		try{
			// With nrThreads 4, i runs 1 and 2, so two kloon copies start. Each copy re-reads the
			// calculator text and so has its own variables, letting workers calculate at the same
			// time without sharing calculator state.
			for(int i = 1; i < outer.nrThreads-1; i++)
					new CalculationThread(notRunningCalculator.kloon(), manager.nodesToDo, manager.nodesFinished, 
							manager.localStopFlag).start();
				// Runs once, after the loop, whatever its indentation. With nrThreads 1 or 2 the
				// loop does nothing, and this single worker is started. A kloon failure ends the
				// run before this line, so the original calculator is never started.
				new CalculationThread(notRunningCalculator, manager.nodesToDo, manager.nodesFinished, 
						manager.localStopFlag).start();
			}catch(Exception e){
			}
	}

	/**
	 * nrThreads is read from outer; queues and flag are read from manager.
	 */
	final CalculationThreadManager outer;
	final CalculationThreadManager manager;
	final Calculator notRunningCalculator;
	
	
}
