package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.OSValidator;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang.StringUtils;

/**
 * Runs a command line on this host in the background and queues its output lines under a key,
 * ending with END (read by NestServer.getRemoteMsg).
 */
public class RemoteCommand implements SparrowLogger {

	public static final String END = "\u0007";

	private Map<Long, Queue<String>> mapMsgQueue;

	public RemoteCommand(Map<Long, Queue<String>> mapMsgQueue) {
		this.mapMsgQueue = mapMsgQueue;
	}

	/**
	 * @return true if the command was started
	 */
	public boolean execute(String command, long key) {
		if (StringUtils.isBlank(command)) {
			return false;
		}
		logger.info("[RemoteCommand] " + key + " : " + command);

		final CommandLine commandLine = OSValidator.isWindows() ? new CommandLine("cmd").addArgument("/c") : new CommandLine("sh").addArgument("-c");
		commandLine.addArgument(command, false);

		final Queue<String> queue = new ConcurrentLinkedQueue<String>();
		synchronized (mapMsgQueue) {
			mapMsgQueue.put(key, queue);
		}

		Thread thread = new Thread("RemoteCommand-" + key) {
			@Override
			public void run() {
				try {
					new Command().run(commandLine, null, new QueueOutputStream(queue), new QueueOutputStream(queue));
				} finally {
					queue.add(END);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		return true;
	}

	private static class QueueOutputStream extends RuntimeOutputStream {
		private Queue<String> queue;

		QueueOutputStream(Queue<String> queue) {
			this.queue = queue;
		}

		@Override
		public void print(String line) {
			queue.add(line);
		}
	}
}
