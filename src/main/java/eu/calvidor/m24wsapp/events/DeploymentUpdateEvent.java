/*
 * Wraps one deployment message and exposes it, plus its job identifier read from the message on
 * each call.
 */
package eu.calvidor.m24wsapp.events;

import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;

public final class DeploymentUpdateEvent
{
    //Attributes

    private final AbstractDeploymentMessage mMessage;

    public DeploymentUpdateEvent(AbstractDeploymentMessage message)
    {
        mMessage = message;
    }

    public long getJobIdentifier()
    {
        // A null message given to the constructor makes this throw NullPointerException.
        return mMessage.getJobIdentifier();
    }

    public AbstractDeploymentMessage getMessage()
    {
        return mMessage;
    }
}
