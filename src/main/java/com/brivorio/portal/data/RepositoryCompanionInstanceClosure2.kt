package com.brivorio.portal.data

object RepositoryCompanionInstanceClosure2 : () -> Repository {
    override fun invoke(): Repository {
        return Repository()
    }
}
