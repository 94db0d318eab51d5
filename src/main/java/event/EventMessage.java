/*
 * Pairs an EventId with its varargs payload. The args array is stored and returned exactly as
 * passed.
 */
package event;

import com.velrivex.framework.EventId;

/**
 * 事件消息
 * 
 * 
 */
public class EventMessage {
	
	private EventId eventId;
	private Object[] args;
	
	public  EventMessage(EventId eventId ,Object... args) {
		 this.eventId = eventId ;
		 this.args = args;
	}
	
	public EventId getEventId() {
		return eventId;
	}
	
	public Object[] getArgs() {
		return args;
	}
}
