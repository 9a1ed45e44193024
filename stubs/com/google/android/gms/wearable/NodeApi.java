/* Stand-in for Google Play services (see README). */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

/**
 * This class has no node listeners in this stub, unlike Play services' NodeApi.
 */
public class NodeApi
{
    public static class GetLocalNodeResult
    {
        private final Node node;

        GetLocalNodeResult(Node node)
        {
            this.node = node;
        }

        public Node getNode()
        {
            return node;
        }
    }

    public static class GetConnectedNodesResult
    {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes)
        {
            this.nodes = nodes;
        }

        public List<Node> getNodes()
        {
            return nodes;
        }
    }

    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client)
    {
        return new PendingResult<>(new GetLocalNodeResult(DataLayer.of(client).nodes.get(client)));
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client)
    {
        List<Node> others = new ArrayList<>(DataLayer.of(client).nodes.values());
        others.remove(DataLayer.of(client).nodes.get(client));
        return new PendingResult<>(new GetConnectedNodesResult(others));
    }
}
