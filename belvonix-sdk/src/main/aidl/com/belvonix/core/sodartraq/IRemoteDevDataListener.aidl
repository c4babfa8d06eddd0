package com.belvonix.core.sodartraq;

interface IRemoteDevDataListener {
}
