/*
 * Producer module holding a ready Logger that LoggerProducer hands out.
 */
package unnamed;

import dagger.producers.ProducerModule;

@ProducerModule
public final class LoggerModule2 {
	public final Logger logger;

	public LoggerModule2(Logger l) {
		logger = l;
	}
}
